/*
 * A RecyclerView that keeps one list state (refreshing, loading, error, empty or content) and sets
 * its own visibility and that of optional empty, loader and error views to match. Callers change
 * the state through hasContent, error, isLoading or initViewState. Every one of these except
 * initViewState then calls checkViewState, which shows only the attached view that matches the
 * state and starts or cancels the loader animation. An adapter observer, registered in setAdapter,
 * re-runs checkViewState after adapter notifications without changing the state. The attached
 * views can be set in any order, because each setter re-applies the current state.
 */
package com.valretro.app.view.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.view.progress.CircleAngleAnimation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.visibility

class GenericRecyclerView : RecyclerView {
    enum class State {
        REFRESHING,
        LOADING,
        ERROR,
        EMPTY,
        CONTENT
    }

    /**
     * Only hasContent, error, isLoading and initViewState change this value. Adapter notifications
     * never change it, so the list stays in REFRESHING until a caller moves it.
     */
    private var state: GenericRecyclerView.State = State.REFRESHING
    private var emptyView: RecyclerEmptyView? = null
    private var loaderView: ValretroProgressView? = null
    private var errorView: RecyclerErrorView? = null

    // Animation
    private var animation: CircleAngleAnimation? = null

    /**
     * Only full changes, inserts and removes re-check the state. Range changes and moves are not
     * overridden, so they leave the attached views as they are.
     */
    private val observer = object : AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            checkViewState()
        }

        override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
            super.onItemRangeInserted(positionStart, itemCount)
            checkViewState()
        }

        override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
            super.onItemRangeRemoved(positionStart, itemCount)
            checkViewState()
        }
    }

    // Default state is that we are refreshing list
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun setAdapter(adapter: Adapter<*>?) {
        // The observer is taken off the old adapter before the swap. Without this, passing the
        // same adapter again would register the observer twice, which the adapter's observable
        // rejects with IllegalStateException.
        this.adapter?.unregisterAdapterDataObserver(observer)
        super.setAdapter(adapter)
        adapter?.registerAdapterDataObserver(observer)
    }

    fun setLoaderView(loaderView: ValretroProgressView?) {
        this.loaderView = loaderView
        checkViewState()
    }

    fun setEmptyView(emptyView: RecyclerEmptyView) {
        this.emptyView = emptyView
        checkViewState()
    }

    fun setErrorView(errorView: RecyclerErrorView) {
        this.errorView = errorView
        checkViewState()
    }

    /**
     * true gives CONTENT with the list shown. false gives EMPTY with the list hidden, so the empty
     * view takes its place.
     */
    fun hasContent(hasContent: Boolean) {
        if (hasContent) {
            state = State.CONTENT

            this@GenericRecyclerView.visibility(true)
        }
        else {
            state = State.EMPTY

            this@GenericRecyclerView.visibility(false)
        }
        checkViewState()
    }

    /**
     * Only this path passes a real throwable on. Every other check calls errorView.error with
     * null.
     */
    fun error(error: Throwable?) {
        state = State.ERROR

        this@GenericRecyclerView.visibility(false)
        checkViewState(error)
    }

    /**
     * isLoading(false) changes neither the state nor the visibility and only re-applies the
     * current state. To leave LOADING, the caller must follow it with hasContent or error.
     */
    fun isLoading(loading: Boolean) {
        if (loading) {
            state = State.LOADING

            this@GenericRecyclerView.visibility(false)
        }
        checkViewState()
    }

    /**
     * Sets the state and the list visibility but does not call checkViewState. The attached views
     * therefore update only at the next setter, state call or adapter notification.
     */
    fun initViewState(hasContent: Boolean) {
        if (hasContent) {
            state = State.REFRESHING

            this@GenericRecyclerView.visibility(true)
        }
        else {
            state = State.LOADING

            this@GenericRecyclerView.visibility(false)
        }
    }

    /**
     * Each attached view is shown exactly when the state equals its own constant. REFRESHING and
     * CONTENT hide all three.
     */
    private fun checkViewState(error: Throwable? = null) {
        emptyView?.visibility(state == State.EMPTY)

        loaderView?.apply {
            // Start or stop the loader animation
            if (state != State.LOADING) {
                // Stops whichever animation a previous LOADING check started.
                this@GenericRecyclerView.animation?.cancel()
                this.clearAnimation()
            }
            else {
                // A new animation is built on every check made in LOADING, so each adapter
                // notification while loading restarts it. It runs for 10000 ms and repeats up to
                // 1000 times.
                this@GenericRecyclerView.animation = CircleAngleAnimation(this)
                this@GenericRecyclerView.animation?.duration = 10000
                this@GenericRecyclerView.animation?.repeatCount = 1000
                startAnimation(this@GenericRecyclerView.animation)
            }

            visibility(state == State.LOADING)
        }

        // The error view gets the argument in every state, including null, before its visibility
        // is set.
        errorView?.error(error)
        errorView?.visibility(state == State.ERROR)
    }
}
