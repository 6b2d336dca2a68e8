package com.valretro.app

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import io.reactivex.Observable

/**
 * True shows the view, false removes it from the layout (GONE).
 */
fun View.visibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.GONE
}

@JvmName("visibilityOf")
fun visibility(view: View?, visible: Boolean) {
    view?.visibility(visible)
}

/**
 * True shows the view, false hides it but keeps its space (INVISIBLE).
 */
fun View.invisibility(isVisible: Boolean) {
    visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

@JvmName("invisibilityOf")
fun invisibility(view: View?, visible: Boolean) {
    view?.invisibility(visible)
}

fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Tints the image with a colour or colour state list resource; null removes the tint.
 */
fun ImageView.tintColor(@ColorRes colorResId: Int?) =
    ImageViewCompat.setImageTintList(this, colorResId?.let { ContextCompat.getColorStateList(context, it) })

fun TextView.textColor(@ColorRes colorResId: Int) =
    setTextColor(ContextCompat.getColorStateList(context, colorResId))

/**
 * Fades the view in and out until another animation replaces this one.
 */
fun View.animatePulse() = startAnimation(AlphaAnimation(1f, 0.3f).apply {
    duration = 800
    repeatMode = Animation.REVERSE
    repeatCount = Animation.INFINITE
})

/**
 * Gives the view the height of the flow header images.
 */
fun View.resizeToHeaderImageView() {
    layoutParams.height = resources.getDimensionPixelSize(R.dimen.flow_header_image_height)
    requestLayout()
}

fun hideKeyboard(context: Context, view: View?) {
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view?.windowToken, 0)
}

fun Activity.hideKeyboard() = hideKeyboard(this, currentFocus ?: window.decorView)

/**
 * Emits OPEN or CLOSED whenever the soft keyboard changes state. The keyboard counts as open when
 * it covers more than 15% of the window.
 */
fun Activity.softKeyboardObservable(): Observable<KeyboardStatus> = Observable.create<KeyboardStatus> { emitter ->
    val rootView = window.decorView
    val listener = ViewTreeObserver.OnGlobalLayoutListener {
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val keyboardHeight = rootView.height - visibleFrame.bottom
        emitter.onNext(if (keyboardHeight > rootView.height * 0.15) KeyboardStatus.OPEN else KeyboardStatus.CLOSED)
    }
    rootView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    emitter.setCancellable { rootView.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
}.distinctUntilChanged()
