/*
 * Runs a thermostat authorization step inside a WebView. newInstance stores the start URL, the URL
 * to catch, the thermostat and the progress model in State-annotated fields, and onCreateView
 * copies the thermostat and progress into a freshly built coordinator. initViews fills the
 * progress header and installs a ValretroWebViewClient with this fragment as its listener, then
 * initBehaviour loads the URL and wires the left progress button to back navigation. onFinish
 * hands control to coordinator.onFinishAuthorize, and the cancel menu asks for confirmation before
 * calling coordinator.onCancel.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddThermostatCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import kotlinx.android.synthetic.main.fragment_thermostat_authorize.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class HomeControlAddThermostatAuthorizeFragment : BaseValretroFragment(), ValretroWebViewClient.OnRedirectCompleteListener {
    override var isBackArrowEnabled = false
    lateinit var viewModel: BaseProgressViewModel
    // These fields are saved to and restored from the instance state bundle, so their values
    // survive recreation. A fragment not built through newInstance throws on the first read in
    // onCreateView.
    @field:State lateinit var thermostat: ThermostatModel
    @field:State lateinit var progress: GenericProgressModel
    @field:State lateinit var url: String
    @field:State lateinit var urlToCatch: String
    lateinit var coordinator: HomeControlAddThermostatAuthorizeNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt on every onCreateView, and the add-thermostat data is copied
        // in so that later navigation calls see the current thermostat and progress.
        coordinator = HomeControlAddThermostatCoordinator(activity as BaseActivity).also {
            it.addThermostat = thermostat
            it.addThermostatProgress = progress
        }
        return inflater.inflate(R.layout.fragment_thermostat_authorize, container, false)
    }

    public override fun initViews() {
        super.initViews()
        fragment_thermostat_authorize_progress_view.updateWithGenericProgressViewContent(progress)
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        fragment_thermostat_authorize_progress_view.setRightButtonVisibility(View.INVISIBLE)
        // Third-party cookies can only be enabled per WebView from API 21 on
        if (Build.VERSION.SDK_INT >= 21) {
            val cookieManager: CookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(fragment_thermostat_authorize_webview, true)
        } else {
            CookieManager.getInstance().setAcceptCookie(true)
        }

        fragment_thermostat_authorize_webview.webViewClient = ValretroWebViewClient(urlToCatch, this)
        // Cache and history are wiped so that each authorization starts from a fresh page load.
        fragment_thermostat_authorize_webview.clearCache(true)
        fragment_thermostat_authorize_webview.clearHistory()
        fragment_thermostat_authorize_webview.settings.javaScriptEnabled = true
        fragment_thermostat_authorize_webview.settings.javaScriptCanOpenWindowsAutomatically = true
    }

    public override fun initBehaviour() {
        super.initBehaviour()
        // The client installed in initViews must already be in place here, or redirects during
        // this load are not passed to it.
        fragment_thermostat_authorize_webview.loadUrl(url)

        viewModel = BaseProgressViewModel(observeBackChanges = RxView.clicks(generic_progress_view_button_left))
        viewModel.observeBackChanges?.subscribe {
            // This hands off to the activity, so the left button acts like the system back key.
            activity?.onBackPressed()
        }
    }

    override fun optionsMenu(): Int {
        addOptionsMenu(R.id.menu_cancel) {
            // The flow is cancelled only on the dialog's positive choice, and dismissing the
            // dialog leaves the flow running.
            showAlertDialog(R.string.home_control_thermostat_cancel_message,
                positiveMethod = {
                    coordinator.onCancel()
                })
        }
        return R.menu.menu_cancel
    }

    override fun onFinish() {
        coordinator.onFinishAuthorize()
    }

    companion object {
        val TAG = Companion.toString()

        fun newInstance(url: String, urlToCatch: String, thermostat: ThermostatModel, progress: GenericProgressModel): HomeControlAddThermostatAuthorizeFragment {
            val fragment = HomeControlAddThermostatAuthorizeFragment()
            fragment.url = url
            fragment.urlToCatch = urlToCatch
            fragment.progress = progress
            fragment.thermostat = thermostat
            return fragment
        }
    }
}
