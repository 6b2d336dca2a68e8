/*
 * Drives a three-step Wi-Fi handover screen during installation: it sends hotspot credentials to
 * the device, switches the phone back to the device's default network, then registers the device
 * at a location. The view model's observeStateChanges stream ties it together: initBehaviour
 * pushes CONNECTING, a main-thread subscriber maps each state to one step method, and each step
 * either pushes FINISH or calls the next step directly. The reset flag picks both the view model
 * class and the coordinator's light mode. The view model's three flags decide which step rows are
 * shown and which steps run. Reaching FINISH enables the right button, while three minutes without
 * a new state shows an error and routes to failure.
 */
package com.valretro.app.fragment.installation.energy.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.connect
import com.valretro.app.service.api.method.createInstall
import com.valretro.app.service.api.method.createServiceLocation
import com.valretro.app.service.api.method.submitCredentials
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallWifiSwitcherViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallResetWifiSwitcherViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiSwitcherState
import com.valretro.app.viewmodel.installation.wifi.InstallWifiSwitcherViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_wifi_switcher.view.*
import java.util.concurrent.TimeUnit

/**
 * Runs three steps in order: the Valretro joins the hotspot, the phone returns to its default
 * network, then the device is linked to a location. A step whose view-model flag is false jumps
 * straight to FINISH, which skips every later step.
 */
class InstallWifiSwitcherFragment: BaseFlowFragment<BaseInstallWifiSwitcherViewModel>() {

    companion object {
        /**
         * Evaluated on each access from the companion object's default toString, which gives its
         * class name plus an identity hash, so it is stable within one process run but not across
         * runs.
         */
        val TAG: String
            get() = this.toString()

        fun newInstance(reset: Boolean, hotspotId: String, password: String, device: DeviceModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, coordinator: InstallWifiSwitcherFragmentListener): InstallWifiSwitcherFragment {
            return InstallWifiSwitcherFragment().apply {
                this.coordinator = coordinator
                this.reset = reset
                this.device = device
                this.hotspotId = hotspotId
                this.password = password
                this.progress = progress
                this.serviceLocation = serviceLocation
            }
        }
    }

    /**
     * Set by newInstance but replaced in onCreateView; cancelMethod and the state handlers read it
     * when they run, so they use the rebuilt one.
     */
    lateinit var coordinator: InstallWifiSwitcherFragmentListener

    // Data
    @State
    var reset: Boolean = false
    /**
     * Must be set before onCreateView, which hands it to the coordinator; the steps read its
     * serialNumber, defaultNetworkId and installation.
     */
    @State
    lateinit var device: DeviceModel
    /**
     * Null makes step 3 create a service location; non-null makes it create an install against
     * this location's id.
     */
    @State
    var serviceLocation: ServiceLocationModel? = null
    @State
    lateinit var hotspotId: String
    @State
    lateinit var password: String

    // Overrides
    override val cancelMethod: (()->Unit)? = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Overwrites whatever coordinator newInstance supplied, choosing RESET_WIFI light mode
        // when reset is true and DEFAULT otherwise.
        coordinator = InstallWifiCoordinator(
            activity = activity as BaseActivity,
            device = device,
            serviceLocation = serviceLocation,
            progressModel = progress,
            mode = if (reset) InstallLightEmittingMode.RESET_WIFI else InstallLightEmittingMode.DEFAULT
        ) as InstallWifiSwitcherFragmentListener

        return inflater.inflate(R.layout.fragment_wifi_switcher, container,false)
    }

    override fun initViews() {
        super.initViews()

        // A new view model is built with each view and wired to the progress view's continue and
        // back streams, so this must run after the view exists.
        viewModel = when (reset) {
            false -> {
                InstallWifiSwitcherViewModel(
                    serial = device.serialNumber,
                    context = context,
                    observeContinueChanges = view!!.fragment_wifi_switcher_progress.observeContinueChanges,
                    observeBackChanges = view!!.fragment_wifi_switcher_progress.observeBackChanges
                )
            }

            true -> {
                InstallResetWifiSwitcherViewModel(
                    serial = device.serialNumber,
                    context = context,
                    observeContinueChanges = view!!.fragment_wifi_switcher_progress.observeContinueChanges,
                    observeBackChanges = view!!.fragment_wifi_switcher_progress.observeBackChanges
                )
            }
        }

        // Each row is shown according to the same flag its step method checks, so a hidden row
        // marks a step that will not run.
        view!!.fragment_wifi_switcher_connecting.visibility(viewModel.getWifiSwitcherConnectValretro())
        view!!.fragment_wifi_switcher_reconnecting.visibility(viewModel.getWifiSwitcherReconnectValretro())
        view!!.fragment_wifi_switcher_activating.visibility(viewModel.getWifiSwitcherActivationValretro())
        // Stays disabled until the FINISH state reaches the handler below.
        view!!.fragment_wifi_switcher_progress.enableRightButton(false)

        view!!.fragment_wifi_switcher_progress.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Each row's display follows its own view-model stream and is unsubscribed together with
        // that row view.
        viewModel.observeConnectValretro.bindToLifecycle(view!!.fragment_wifi_switcher_connecting)
            .subscribe { view!!.fragment_wifi_switcher_connecting.state = it }

        viewModel.observeReconnectPhone.bindToLifecycle(view!!.fragment_wifi_switcher_reconnecting)
            .subscribe { view!!.fragment_wifi_switcher_reconnecting.state = it }

        viewModel.observeActivationValretro.bindToLifecycle(view!!.fragment_wifi_switcher_activating)
            .subscribe { view!!.fragment_wifi_switcher_activating.state = it }

        // Start connection states
        viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.CONNECTING)

        // Handle states
        viewModel.observeStateChanges
            .timeout(3, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .bindToLifecycle(view!!.fragment_wifi_switcher_progress)
            .subscribe({
                // CONNECTING was pushed before this subscription, so step 1 runs only if
                // observeStateChanges hands its latest value to new subscribers. RECONNECTING and
                // ACTIVATING start steps 2 and 3; other states are ignored.
                when (it) {
                    InstallWifiSwitcherState.CONNECTING -> connectValretroToNetwork()
                    InstallWifiSwitcherState.RECONNECTING -> connectDefaultNetwork()
                    InstallWifiSwitcherState.ACTIVATING -> connectLocationToValretro()
                    InstallWifiSwitcherState.FINISH -> view!!.fragment_wifi_switcher_progress.enableRightButton(true)
                    else -> {
                        // Don't handle anything
                    }
                }
            }, {
                // Also reached on the timeout, which counts from the previous state: if ACTIVATING
                // arrives at minute 1 and FINISH has not come by minute 4, the dialog shows and
                // its callback routes to failure.
                showErrorDialog(R.string.install_wifi_switcher_error) {
                    coordinator.onGotoFail()
                }
            })

        // Subscribed only when the view model exposes a continue stream; each event leads to the
        // coordinator's success path.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoSuccess()
        }
    }

    override fun onDestroyView() {
        // The view model is built with each view, so its connectivity watches end with it.
        viewModel.connectivityDisposables.dispose()
        super.onDestroyView()
    }

    /**
     * Step 1
     *
     * Send the hotspot id & password to the valretro in order to connect to the given network.
     */
    private fun connectValretroToNetwork() {
        // Both outcomes of the submit-and-connect chain go straight to step 2, so a failed request
        // does not stop the flow, and this path pushes no RECONNECTING state.
        when (viewModel.getWifiSwitcherConnectValretro()) {
            true -> {
                ValretroApi.instance.submitCredentials(hotspotId, password)
                    .flatMap {
                        // connect is sent only after submitCredentials emits, since flatMap waits
                        // for its result.
                        ValretroApi.instance.connect()
                    }
                    .subscribe ({
                        connectDefaultNetwork()
                    }, {
                        connectDefaultNetwork()
                    })
            }

            false -> {
                viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
            }
        }
    }

    /**
     * Step 2
     *
     * Enable & reconnect to the default network id of the device.
     *
     * Notice: failures are not handled here.
     */
    private fun connectDefaultNetwork() {
        // The true branch pushes no state and does not wait for the reconnect to finish, so the
        // flow moves past step 2 only when another source pushes onto observeStateChanges.
        when (viewModel.getWifiSwitcherReconnectValretro()) {
            true -> {
                // Enable the default network of the device.
                val manager = context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager
                // manager is null when the fragment has no context or the service is not a
                // WifiManager; safeLet gets it together with the device's default network id.
                safeLet(manager, device.defaultNetworkId) { wifiManager, networkId ->
                    // Enable the network so the device can connect to it
                    wifiManager.enableNetwork(networkId, true)
                    // Reconnect to the selected network
                    wifiManager.reconnect()
                }
            }

            false -> {
                viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
            }
        }
    }

    /**
     * Step 3
     *
     * Connect the valretro to a location, by creating a service location or an installation.
     */
    fun connectLocationToValretro() {
        // Each attempt waits five seconds on the io scheduler, then fires one request on the main
        // thread; a false result or an error calls this method again, which waits five more
        // seconds. Example: two failures and then a success reach FINISH after about 15 seconds
        // plus request time.
        when (viewModel.getWifiSwitcherActivationValretro()) {
            true -> {
                // map is used only to start the request; its result is discarded by the empty
                // subscribe at the end.
                Observable.just(true)
                    .delay(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .bindToLifecycle(this)
                    .map {
                        when (serviceLocation) {
                            null -> {
                                // Builds a new service location from the device's installation;
                                // the response's success field decides between FINISH and another
                                // attempt.
                                ValretroApi.instance.createServiceLocation(device.getInstallation())
                                    .subscribe ({
                                        when (it.success) {
                                            true -> {
                                                viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
                                            }

                                            false -> {
                                                // Retries push no state, so if they run for three
                                                // minutes after ACTIVATING the timeout handler
                                                // fires, while the retries carry on.
                                                connectLocationToValretro()
                                            }
                                        }
                                    }, {
                                        connectLocationToValretro()
                                    })
                            }

                            else -> {
                                // Creates an install of this serial at the existing location; the
                                // mode passed is always DEFAULT, whatever reset is.
                                ValretroApi.instance.createInstall(InstallLightEmittingMode.DEFAULT, serviceLocation!!.id, device.serialNumber)
                                    .subscribe ({
                                        when (it) {
                                            true -> {
                                                viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
                                            }

                                            false -> {
                                                connectLocationToValretro()
                                            }
                                        }
                                    }, {
                                        connectLocationToValretro()
                                    })
                            }
                        }
                    }
                    .subscribe()
            }

            false -> {
                viewModel.observeStateChanges.onNext(InstallWifiSwitcherState.FINISH)
            }
        }
    }
}
