/*
 * Shows a registration-fee payment page in a WebView and reports how the payment ends to a
 * navigation coordinator. The fragment is built with a payment method and a progress model, and it
 * creates its coordinator in onCreateView. In initBehaviour it asks the API for a payment session.
 * A successful response supplies the page URL plus success and failure redirect prefixes, and the
 * WebViewClient watches for these to call the coordinator. An unsuccessful response or a request
 * error shows an error view whose button repeats the request.
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingRegistrationFeeRequestModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.payRegistrationFee
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.startcharging.registrationfee.EVChargingPaymentWebViewViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import java.util.Locale

class EVChargingPaymentWebViewFragment : BaseFlowFragment<EVChargingPaymentWebViewViewModel>() {

    companion object {
        val TAG: String = EVChargingPaymentWebViewFragment.toString()

        /**
         * Assigns the properties directly instead of through a Bundle of arguments; paymentMethod
         * is written to saved state by the state saver.
         */
        fun newInstance(paymentMethod: EVChargingPaymentMethodModel,
                        progress: GenericProgressModel): EVChargingPaymentWebViewFragment {
            val fragment = EVChargingPaymentWebViewFragment()
            fragment.paymentMethod = paymentMethod
            fragment.progress = progress
            return fragment
        }
    }

    /** Variables */
    lateinit var coordinator: EVChargingPaymentWebViewFragmentNavigationCoordinator

    /** Cancel methods */
    override val cancelTextResId: Int = R.string.ev_charging_cancel_warning_message
    /**
     * The lambda reads coordinator only when it is invoked, so it relies on onCreateView having
     * already assigned the lateinit property.
     */
    override val cancelMethod: (() -> Unit)? = { coordinator.didCancelPaymentWebView(); }

    // Payment method
    lateinit var paymentMethod: EVChargingPaymentMethodModel

    /**
     * Lifecycle methods
     */

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Builds a new coordinator each time the view is created and hands it the progress model
        // passed to newInstance; the host activity must be a BaseActivity or the cast throws.
        coordinator = EVStartChargingCoordinator(activity as BaseActivity)
                .also { coordinator ->
                    coordinator.progressModel = progress
                }
        return inflater.inflate(R.layout.fragment_ev_charging_payment_webview, container, false)
    }

    /**
     * BaseFragment methods
     */
    override fun initViews() {
        super.initViews()

        // Set viewmodel
        viewModel = EVChargingPaymentWebViewViewModel()

        // Set callbacks
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_payment_webview_error)
                .setErrorButtonOnClickListener { initBehaviour() }

        // Clear history of webview
        requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).clearCache(true)
        // Clearing the cache and history before anything loads keeps an earlier payment session's
        // pages and back stack from showing again.
        requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).clearHistory()
        // JavaScript and automatic window opening are turned on so the payment page's scripts can
        // run.
        requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).settings.javaScriptCanOpenWindowsAutomatically = true

    }

    /**
     * The error view's button also calls this, so each retry shows the loader, fetches a fresh
     * session and installs a new WebViewClient bound to that response.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // Show loader
        visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_loader), true)

        // Get payment url
        val request = EVChargingRegistrationFeeRequestModel(Locale.getDefault().toString(), paymentMethod)
        // bindToLifecycle ties the subscription to this fragment's lifecycle, so the callbacks,
        // which call requireView, stop once that lifecycle ends.
        ValretroApi.instance.payRegistrationFee(request)
                .bindToLifecycle(this)
                .subscribe({ model ->
                    // Hide loader
                    visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_loader), false)

                    // Check if successful
                    if (model.isSuccessful) {

                        // Hide error
                        visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_error), false)

                        // Load webview
                        requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).webViewClient = object : WebViewClient() {
                            // Returning true means the app handled the navigation and the WebView
                            // does not load it; result changes only in the http branch. Failure is
                            // checked before success, so a URL that matches both prefixes cancels.
                            // For example, with success prefix P, a navigation to P followed by
                            // query parameters calls didFinishPaymentWebView and is not loaded.
                            override fun shouldOverrideUrlLoading(webView: WebView?, request: WebResourceRequest?): Boolean {

                                val url = request?.url?.toString()
                                var result = true

                                val failureRedirectUrl : String? = model.failureRedirectUrl
                                val successRedirectUrl : String? = model.successRedirectUrl

                                if (failureRedirectUrl != null && url != null && url.startsWith(failureRedirectUrl)) {
                                    coordinator.didCancelPaymentWebView()
                                } else if (successRedirectUrl != null && url != null && url.startsWith(successRedirectUrl)) {
                                    coordinator.didFinishPaymentWebView()
                                } else if (url?.startsWith("http") == true || url?.startsWith("https") == true) {
                                    // The base WebViewClient returns false here, so the WebView
                                    // loads ordinary web pages itself.
                                    result = super.shouldOverrideUrlLoading(webView, request)
                                } else {
                                    // Any other scheme is handed to whichever installed app
                                    // handles it, and the WebView does not load it.
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data = Uri.parse(url)
                                    try {
                                        startActivity(intent)
                                    } catch (e: ActivityNotFoundException) {
                                        // No installed app handles this scheme; the WebView stays on the current page.
                                    }
                                }

                                return result
                            }
                        }

                        // Load url
                        val paymentUrl : String? = model.paymentUrl
                        // Without a paymentUrl nothing is loaded, and neither the loader nor the
                        // error view is visible.
                        if (paymentUrl != null) {
                            requireView().findViewById<WebView>(R.id.fragment_ev_charging_payment_webview_webview).loadUrl(paymentUrl)
                        }

                    } else {

                        // Hide loader
                        visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_loader), false)

                        // Show error
                        visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_error), true)
                        // Builds the message from the subtitle, a blank line, and then the general
                        // error label followed by the response's error code and description.
                        val message = context?.getString(R.string.ev_charging_payment_process_webview_error_subtitle) + "\n\n" + context?.getString(R.string.general_error) + ": " + model.error?.code + " - " + model.error?.description
                        requireView().findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_payment_webview_error).setMessage(message)
                        // Passes no throwable, unlike the request-error branch below, which passes
                        // the throwable it received.
                        requireView().findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_payment_webview_error).error(null)

                    }
                }, { throwable ->

                    // Hide loader
                    visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_loader), false)

                    // Show error
                    visibility(requireView().findViewById<View>(R.id.fragment_ev_charging_payment_webview_error), true)
                    // Failures of the request itself arrive here with their throwable, and the
                    // error view's retry button can run initBehaviour again.
                    requireView().findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_payment_webview_error).error(throwable)

                })
    }
}
