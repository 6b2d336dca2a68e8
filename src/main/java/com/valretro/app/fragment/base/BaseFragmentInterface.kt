/*
 * Gives fragments one shared helper that turns a network error or a supplied text into a Snackbar
 * and shows it, optionally with one action button; fragments get it by implementing the interface,
 * as the dialog fragment base does.
 */
package com.valretro.app.fragment.base

import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.safeLet
import retrofit2.HttpException
import java.net.ConnectException
import java.net.UnknownHostException

interface BaseFragmentInterface {

    /**
     * A recognised error wins over message and messageResId; an unrecognised error or none falls
     * back to them, and when all three yield nothing no Snackbar is shown.
     */
    fun showSnackBar(
        error: Throwable? = null,
        view: View,
        @StringRes messageResId: Int? = null,
        message: String? = null,
        @BaseTransientBottomBar.Duration duration: Int,
        @StringRes actionButtonResId: Int? = null,
        action: (() -> Unit)? = null
    ) {
        // a message text takes precedence over a message resource
        val snackbar: Snackbar? = when (error) {
            is UnknownHostException -> Snackbar.make(
                view,
                R.string.general_no_internet_connection_snackbar,
                duration
            )
            is ConnectException -> Snackbar.make(
                view,
                R.string.general_cloud_down_error_message,
                BaseTransientBottomBar.LENGTH_LONG
            )
            is HttpException -> when (error.code()) {
                // Only 502 maps to the cloud-down text; like ConnectException, this case ignores
                // the duration argument and uses LENGTH_LONG.
                502 -> Snackbar.make(
                    view,
                    R.string.general_cloud_down_error_message,
                    BaseTransientBottomBar.LENGTH_LONG
                )
                else -> null
            }
            else -> null
        } ?: message?.let {
            Snackbar.make(view, it, duration)
        } ?: messageResId?.let {
            Snackbar.make(view, it, duration)
        }

        // Raises the line cap so longer messages wrap up to five lines.
        snackbar?.view?.findViewById<TextView>(R.id.snackbar_text)?.maxLines = 5

        // The action button is set through safeLet with both the button text id and the callback.
        safeLet(actionButtonResId, action) { resId, onAction ->
            snackbar?.setAction(resId) { onAction() }
        }

        snackbar?.show()
    }
}
