/*
 * A WebViewClient that checks each finished page load and tells the listener once the loaded URL
 * reaches the given redirect address.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.webkit.WebView
import android.webkit.WebViewClient

class ValretroWebViewClient(
    private val mRedirectUrlToCatch: String?,
    private val listener: OnRedirectCompleteListener?
) : WebViewClient() {

    interface OnRedirectCompleteListener {
        fun onFinish ()
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // This is a substring match, so query parameters after the redirect still match; a null
        // redirect never fires, and every matching page fires again.
        mRedirectUrlToCatch?.takeIf { url.contains(it) }?.let {
            listener?.onFinish()
        }
    }
}
