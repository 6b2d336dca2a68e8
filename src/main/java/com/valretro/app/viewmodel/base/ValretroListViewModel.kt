/*
 * Base list-screen view model holding Compose state for the list phase and the last error, plus
 * overridable texts for the error and empty screens. The list starts in REFRESHING; callers move
 * it to LOADING with setLoadingState, then report the outcome through hasContent or setErrorState.
 * The loading, content and empty setters all clear error, so through these methods error is
 * non-null only while state is ERROR.
 */
package com.valretro.app.viewmodel.base

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

import com.valretro.app.view.recyclerview.GenericRecyclerView

open class ValretroListViewModel : ViewModel() {

    /**
     * Error screen texts, each offered as a resource id or a plain string; all start null.
     */
    open var errorTitleResId: Int? = null
    open var errorMessageResId: Int? = null
    open var errorButtonResId: Int? = null
    open var errorTitle: String? = null
    open var errorMessage: String? = null
    open var errorButton: String? = null

    /**
     * The error button shows unless a subclass or caller sets this false.
     */
    open var isErrorButtonVisible: Boolean = true

    /**
     * Empty screen texts, in the same id-or-string pairs as the error ones.
     */
    open var emptyTitleResId: Int? = null
    open var emptyMessageResId: Int? = null
    open var emptyButtonResId: Int? = null
    open var emptyTitle: String? = null
    open var emptyMessage: String? = null
    open var emptyButton: String? = null

    open var isEmptyButtonVisible: Boolean = true

    /**
     * Compose MutableState, so writing value recomposes readers; it starts as REFRESHING, not
     * LOADING.
     */
    var state: MutableState<GenericRecyclerView.State> = mutableStateOf(GenericRecyclerView.State.REFRESHING)
    /**
     * Last failure, kept next to state so the error view can read it.
     */
    var error: MutableState<Throwable?> = mutableStateOf(null)

    /**
     * Clears error too, so a retry after a failure does not keep the old throwable.
     */
    fun setLoadingState() {
        state.value = GenericRecyclerView.State.LOADING
        error.value = null
    }

    private fun setContentState() {
        state.value = GenericRecyclerView.State.CONTENT
        error.value = null
    }

    private fun setEmptyState() {
        state.value = GenericRecyclerView.State.EMPTY
        error.value = null
    }

    /**
     * Public route to CONTENT or EMPTY; e.g. passing false for an empty result gives EMPTY with a
     * null error.
     */
    fun hasContent(hasContent: Boolean) {
        if (hasContent) {
            setContentState()
        } else {
            setEmptyState()
        }
    }

    /**
     * The throwable stays stored until the next loading, content or empty call.
     */
    fun setErrorState(throwable: Throwable) {
        state.value = GenericRecyclerView.State.ERROR
        error.value = throwable
    }
}
