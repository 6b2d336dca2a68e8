package com.valretro.app.view

import android.view.View

/**
 * Callback for taps on a link span inside a view.
 */
interface OnClickLinkListener {
    /**
     * Called when the link is clicked
     *
     * @param link name of the link
     * @param view The view containing the span that was clicked
     */
    fun onClick(view: View, link: String)
}
