/*
 * Renders the bottom bar of a step-by-step flow: a progress bar plus back and next buttons with
 * tinted arrow icons. In init, the button clicks are forwarded into two public subjects, so
 * callers observe navigation by subscribing to them. The method
 * updateWithGenericProgressViewContent redraws the bar from a step model. It also subscribes to
 * those same subjects, so that every click changes that model's currentStep in place. The
 * remaining methods only change text, visibility or enabled state of the buttons and the bar.
 */
package com.valretro.app.view.progress

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.PublishSubject

class GenericProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * The buttons push their clicks into the subject objects that exist when init runs. A subject
     * assigned to these properties later receives no clicks.
     */
    var observeBackChanges: PublishSubject<Any> = PublishSubject.create()
    var observeContinueChanges: PublishSubject<Any> = PublishSubject.create()
    private val stepSubscriptions = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_generic_progress, this, true)


        val previousDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_back_18dp)
        // mutate() gives this drawable its own state, so the tint does not carry over to other
        // uses of the same icon resource.
        previousDrawable?.mutate()?.let {
            DrawableCompat.setTintList(it, context.resources.getColorStateList(R.color.genericProgressPreviousTextColor))
        }
        findViewById<Button>(R.id.generic_progress_view_button_left).setCompoundDrawablesWithIntrinsicBounds(previousDrawable, null, null, null)

        val nextDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_arrow_forward_18dp)
        nextDrawable?.mutate()?.let {
            DrawableCompat.setTintList(it, context.resources.getColorStateList(R.color.color_button_primary))
        }
        findViewById<Button>(R.id.generic_progress_view_button_right).setCompoundDrawablesWithIntrinsicBounds(null, null, nextDrawable, null)

        // Each click emits a value into the subject, so both outside observers and the step
        // subscriptions below receive it.
        findViewById<Button>(R.id.generic_progress_view_button_left).clicks().subscribe(observeBackChanges)
        findViewById<Button>(R.id.generic_progress_view_button_right).clicks().subscribe(observeContinueChanges)
    }

    fun updateWithGenericProgressViewContent(content: GenericProgressModel) {
        // Integer percentage, rounded down. For example, step 2 of 3 gives 200 / 3 = 66. maxSteps
        // must not be zero, because integer division by zero throws.
        val progress = (content.currentStep * 100) / (content.maxSteps)
        findViewById<ProgressBar>(R.id.generic_progress_view_progressbar).progress = progress

        // On the last step the right button reads as finish; on every other step it reads as next.
        if (content.currentStep == content.maxSteps) {
            findViewById<Button>(R.id.generic_progress_view_button_right).setText(R.string.general_finish)
        } else {
            findViewById<Button>(R.id.generic_progress_view_button_right).setText(R.string.general_next)
        }

        // This drops the subscriptions from the previous call, so clicks only change the latest
        // model. Without it, each call would add listeners, and one click would change earlier
        // models too.
        stepSubscriptions.clear()
        stepSubscriptions.add(observeBackChanges.subscribe {
            // The caller's model is changed in place, but the bar and button text only update when
            // this method is called again.
            content.currentStep = content.currentStep.dec()
        })
        stepSubscriptions.add(observeContinueChanges.subscribe {
            content.currentStep = content.currentStep.inc()
        })
    }

    fun hideProgressBar() {
        findViewById<View>(R.id.generic_progress_view_divider).visibility = View.GONE
        findViewById<ProgressBar>(R.id.generic_progress_view_progressbar).visibility = View.GONE
    }

    fun updateLeftText(@StringRes textResId: Int) {
        findViewById<Button>(R.id.generic_progress_view_button_left).setText(textResId)
    }

    fun updateRightText(@StringRes textResId: Int) {
        findViewById<Button>(R.id.generic_progress_view_button_right).setText(textResId)
    }

    fun setButtonVisibility(visibility: Int) {
        setLeftButtonVisibility(visibility)
        setRightButtonVisibility(visibility)
    }

    fun setLeftButtonVisibility(visibility: Int) {
        findViewById<Button>(R.id.generic_progress_view_button_left).visibility = visibility
    }

    fun setRightButtonVisibility(visibility: Int) {
        findViewById<Button>(R.id.generic_progress_view_button_right).visibility = visibility
    }

    fun enableLeftButton(enabled: Boolean) {
        findViewById<Button>(R.id.generic_progress_view_button_left).isEnabled = enabled
    }

    fun enableRightButton(enabled: Boolean) {
        findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = enabled
    }
}
