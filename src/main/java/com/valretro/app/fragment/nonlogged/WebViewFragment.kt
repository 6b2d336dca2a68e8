package com.valretro.app.fragment.nonlogged

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.StringRes
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.safeLet
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.WebViewViewModel

/**
 * This fragment can show a web page in full screen. It can also be a flow-strip where you are able to navigate forward like a normal install flow.
 * The progress bar can be configured if necessary to give the user an indication how far they are in the flow.
 *
 */
class WebViewFragment : BaseFlowFragment<WebViewViewModel>() {
    companion object {
        /**
         * toString() here belongs to the companion object, so the tag is its default
         * class-name-and-hash string.
         */
        val TAG: String = toString()

        /**
         * @param titleResId: Resource id of the title that will be shown in the header of the fragment.
         * @param urlResId: If this is set and no [url] is given, it will show the url with the given string resource id.
         * @param url: The url that will be loaded by the webview
         * @param coordinator: The coordinator that needs to handle the cancel and next actions (only if the [mode] = [WebViewModeEnumModel.FLOW]).
         * @param coordinatorMode: The coordinator mode needs to be passed to handle possible branches.
         * @param device: The device that needs to be passed to the coordinator when the user will tap to go to the next step.
         * @param mode: Decides if the web page needs to be shown in a flow-strip way or in fullscreen.
         * @param progress: The [GenericProgressModel] that will handle the progress bar.
         * @param isPdf: Forces the url to be shown through the embedded document viewer.
         */
        fun newInstance(@StringRes titleResId: Int? = null, url: String? = null, @StringRes urlResId:  Int? = null, coordinator: WebViewFragmentNavigationCoordinator? = null,
                        coordinatorMode: InstallCoordinatorModeEnumModel? = null, device: DeviceModel? = null, mode: WebViewModeEnumModel = WebViewModeEnumModel.DEFAULT,
                        progress: GenericProgressModel = GenericProgressModel(1, 1), isPdf: Boolean = false) = WebViewFragment().apply {
            // Only the @State fields are restored after the fragment is recreated; coordinator is
            // not @State, so it holds only for the instance built here.
            this.url = url
            this.urlResId = urlResId
            this.mode = mode
            this.titleResId = titleResId
            this.progress = progress
            this.coordinatorMode = coordinatorMode
            this.device = device
            this.coordinator = coordinator
            this.isPdf = isPdf
        }
    }


    /**
     * A cancel button is shown only when the page is a flow step.
     */
    override val showCancelButton: Boolean get() {
        return mode == WebViewModeEnumModel.FLOW
    }

    /**
     * With no coordinator, cancel does nothing.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    /**
     * newInstance always sets the mode; reading it on an instance built any other way throws until
     * state is restored.
     */
    @State
    lateinit var mode: WebViewModeEnumModel

    @State
    var url: String? = null

    @State
    var urlResId: Int? = null

    /**
     * This fragment can be used when starting up an install coordinator so this parameter is needed in that case to decide what cancel text needs to be shown to the user.
     * If this parameter is not filled in the general text will be shown to the user as cancel description.
     */
    @State
    var coordinatorMode: InstallCoordinatorModeEnumModel? = null

    @State
    var device: DeviceModel? = null

    var coordinator: WebViewFragmentNavigationCoordinator? = null

    @State
    var isPdf: Boolean = false

    private var backArrowEnabled = super.isBackArrowEnabled

    /**
     * The back arrow depends on the mode alone: it is shown only in fullscreen DEFAULT mode.
     */
    override var isBackArrowEnabled: Boolean
        get() = mode == WebViewModeEnumModel.DEFAULT
        set(isBackArrowEnabled) {
            backArrowEnabled = isBackArrowEnabled
        }


    /**
     * A charging-station install gets its own warning text, no coordinator mode gets the general
     * flow text, and every other mode falls back to the base text.
     */
    override val cancelTextResId: Int get() = when (coordinatorMode) {
        InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION -> R.string.ev_line_installation_cancel_warning_message
        null -> R.string.general_flow_cancel_message
        else -> super.cancelTextResId
    }


    /**
     * Handles for inflation of the fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_webview, container, false)

    /**
     * Handles the initialization of the views.
     */
    override fun initViews() {
        super.initViews()
        // The loader runs until onPageFinished stops it.
        requireView().findViewById<ValretroProgressView>(R.id.fragment_webview_loader).startAnimation()
        // The progress bar streams are passed only in FLOW mode; in DEFAULT they are null, so the
        // continue subscription in initBehaviour never runs.
        val viewModel = WebViewViewModel(if (mode == WebViewModeEnumModel.FLOW) requireView().findViewById<GenericProgressView>(R.id.fragment_webview_progress).observeContinueChanges else null,
                if (mode == WebViewModeEnumModel.FLOW) requireView().findViewById<GenericProgressView>(R.id.fragment_webview_progress).observeBackChanges else null)
        this.viewModel = viewModel

        requireView().findViewById<WebView>(R.id.fragment_webview_webview).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // The page can finish loading after the fragment is hidden; the view is
                    // touched only while it is visible.
                    if (isVisible) {
                        requireView().findViewById<ValretroProgressView>(R.id.fragment_webview_loader).stopAnimation()
                        // The embedded viewer sometimes finishes with an empty page, so try again
                        if (isPdf && view?.title == "")
                            view?.reload()
                    }
                }
            }
            // Each visit starts with no cached pages and no back history.
            clearCache(true)
            clearHistory()
            settings.javaScriptEnabled = true
            settings.javaScriptCanOpenWindowsAutomatically = true

        }
        // DEFAULT hides the progress bar; FLOW fills it from the given progress, which defaults to
        // step 1 of 1.
        if (mode == WebViewModeEnumModel.DEFAULT)
            requireView().findViewById<GenericProgressView>(R.id.fragment_webview_progress).visibility = View.GONE
        else
            requireView().findViewById<GenericProgressView>(R.id.fragment_webview_progress).updateWithGenericProgressViewContent(progress)
    }

    /**
     * Handles the initialization of the behaviour.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // url takes precedence over urlResId, and the resource string is read only while a context
        // is attached.
        var targetUrl = ""
        if (url == null) {
            safeLet(context, urlResId) { context, resId -> targetUrl = context.getString(resId) }
        } else targetUrl = url!!

        // A URL ending in .pdf goes through the embedded document viewer even when isPdf is false.
        if (targetUrl.endsWith(".pdf") || isPdf)
            requireView().findViewById<WebView>(R.id.fragment_webview_webview).loadUrl("https://docs.google.com/viewerng/viewer?embedded=true&url=$targetUrl")
        else
            requireView().findViewById<WebView>(R.id.fragment_webview_webview).loadUrl(targetUrl)

        viewModel.observeContinueChanges?.subscribe {
            // The device given to newInstance is passed on unchanged and may be null.
            coordinator?.didTapNextOnManualFragment(device)
        }
    }
}
