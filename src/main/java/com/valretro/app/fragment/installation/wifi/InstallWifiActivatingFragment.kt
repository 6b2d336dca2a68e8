/*
 * Drives the Wi-Fi activation step of an installation flow. On start it launches a 60-second timer
 * and calls the backend: it creates a service location when none was passed in, and otherwise
 * creates the install against a resolved service location id. activate, createServiceLocation and
 * createInstall call back into each other to retry until a request succeeds, a request fails with
 * an error, or the timer has set hasTimedOut. Every outcome goes through updateLayout, which
 * records state and swaps the initial, success and error panels on the UI thread. The retry button
 * restarts the timer and the loop, and the progress view's continue stream hands control to the
 * coordinator's success navigation.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createInstall
import com.valretro.app.service.api.method.createServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.visibility
import com.valretro.app.viewmodel.installation.wifi.InstallWifiActivatingViewModel

import io.reactivex.Completable

import java.util.concurrent.TimeUnit

/**
 * Inputs arrive as properties set by newInstance, not as fragment arguments. mode and device are
 * lateinit, so newInstance or the state saver's restore must set them before initViews and
 * initBehaviour run.
 */
class InstallWifiActivatingFragment : BaseFlowFragment<InstallWifiActivatingViewModel>() {
    companion object {

        val TAG: String = InstallWifiActivatingFragment.toString()

        /**
         * Builds the fragment and assigns every input directly to a property. macAddress may be
         * null, and createInstall sends it only for some device types.
         */
        fun newInstance(mode: InstallLightEmittingMode, device: DeviceModel, chargingStation: EVChargingStationModel?, serviceLocation: ServiceLocationModel?, coordinator: InstallWifiActivatingFragmentNavigationCoordinator, macAddress: String?, progress: GenericProgressModel) = InstallWifiActivatingFragment().apply {
            this.mode = mode
            this.device = device
            this.chargingStation = chargingStation
            this.serviceLocation = serviceLocation
            this.coordinator = coordinator
            this.progress = progress
            this.macAddress = macAddress
        }
    }

    /**
     * The two charging-station modes show the EV line cancel warning, and every other mode keeps
     * the base fragment's text.
     */
    override val cancelTextResId: Int get() = if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL)
        R.string.ev_line_installation_cancel_warning_message else super.cancelTextResId

    var coordinator: InstallWifiActivatingFragmentNavigationCoordinator? = null
    var serviceLocation: ServiceLocationModel? = null
    var chargingStation: EVChargingStationModel? = null
    /**
     * The timer in startActivating sets this to true 60 seconds after it starts. activate checks
     * it before each attempt, so a retry loop ends in ERROR once it is set. Only the retry button
     * resets it.
     */
    private var hasTimedOut: Boolean = false
    var macAddress: String? = null

    lateinit var mode: InstallLightEmittingMode
    lateinit var device: DeviceModel

    /**
     * Holds the last state passed to updateLayout, and the state saver writes and restores it.
     */
    var state: InstallWifiActivatingStateEnumModel = InstallWifiActivatingStateEnumModel.INITIAL

    /**
     * Cancelling is left to the coordinator and does nothing while coordinator is null.
     */
    override val cancelMethod: (() -> Unit)? = {
        coordinator?.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_install_wifi_activating, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same progress view, so that view's back and continue buttons
        // feed the view model, and initBehaviour subscribes to the continue stream.
        viewModel = InstallWifiActivatingViewModel(requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).observeBackChanges, requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).observeContinueChanges)

        context?.let {
            // Charging-station modes use their own error text. Both texts are formatted with the
            // organization's support contact entry, or with an empty string when the service
            // location, organization or entry is null.
            if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) requireView().findViewById<TextView>(R.id.fragment_install_wifi_activating_error_message).text = String.format(it.getString(R.string.install_wifi_activating_error_charging_station_message), serviceLocation?.organization?.supportContactEntry
                    ?: "") else requireView().findViewById<TextView>(R.id.fragment_install_wifi_activating_error_message).text = String.format(it.getString(R.string.install_wifi_activating_error_message), serviceLocation?.organization?.supportContactEntry ?: "")
        }

        // update the progress information accordingly
        requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The first attempt starts right away, before the retry and continue subscriptions are
        // made.
        startActivating()

        // retry button
        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_error_btn).clicks().subscribe {
            // The flag is cleared before restarting so that activate makes requests again after a
            // timeout. startActivating also starts a fresh 60-second timer.
            hasTimedOut = false
            startActivating()
        }

        viewModel.observeContinueChanges?.subscribe {
            coordinator?.onGotoSuccess()
        }
    }

    private fun startActivating() {
        // The timer cancels no request in flight and only flips hasTimedOut, which the next call
        // to activate sees. For example, a backend that keeps answering false is retried every 2
        // seconds until about 60 seconds have passed, and then activate shows ERROR.
        Completable.timer(60, TimeUnit.SECONDS).subscribe {
            hasTimedOut = true
        }

        activate()
    }

    private fun activate() {
        // Once the timeout has passed, no request is made and only the error panel is shown.
        if (hasTimedOut) {
            updateLayout(InstallWifiActivatingStateEnumModel.ERROR)
        } else {
            updateLayout(InstallWifiActivatingStateEnumModel.INITIAL)

            // Without a service location, one is created first; otherwise the install is created
            // directly.
            if (serviceLocation == null) {
                createServiceLocation()
            } else {
                createInstall()
            }
        }
    }

    private fun createServiceLocation() {
        // A response with success false calls activate again at once, with no delay, so attempts
        // repeat until success, an error or the timeout. An error shows ERROR and is not retried.
        ValretroApi.instance.createServiceLocation(device.getInstallation()).subscribe({
            if (it.success) {
                updateLayout(InstallWifiActivatingStateEnumModel.SUCCESS)
            } else {
                activate()
            }
        }, {
            updateLayout(InstallWifiActivatingStateEnumModel.ERROR)
        })
    }

    /**
     * In the two charging-station modes, the charging station's service location id is preferred
     * and the passed service location id is the fallback; other modes use only the passed one.
     * When no id results, no request is made and the layout goes straight to ERROR. The MAC
     * address is sent only for connect monitors and P1S1 devices, and null is sent otherwise.
     */
    private fun createInstall() {
        // without a service location id the installation cannot be created
        (if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) chargingStation?.serviceLocation?.id ?: serviceLocation?.id else serviceLocation?.id)?.let { serviceLocationId ->
            ValretroApi.instance.createInstall(mode, serviceLocationId, device.serialNumber, if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) macAddress else null).subscribe({
                // A true result completes the step; false means the install is not ready yet, so
                // the attempt is repeated.
                if (it) {
                    updateLayout(InstallWifiActivatingStateEnumModel.SUCCESS)
                } else {
                    // Waits 2000 ms before going through activate again, and activate rechecks the
                    // timeout before the next request.
                    Handler().postDelayed({
                        activate()
                    }, 2000)
                }
            }, {
                // A failed request is not retried automatically and stays in ERROR until the retry
                // button is used.
                updateLayout(InstallWifiActivatingStateEnumModel.ERROR)
            })
        } ?: updateLayout(InstallWifiActivatingStateEnumModel.ERROR)
    }

    private fun updateLayout(newState: InstallWifiActivatingStateEnumModel) {
        // state changes at once on the calling thread, while the view changes are posted to the UI
        // thread.
        state = newState

        // Backend callbacks can arrive after the fragment has left its activity. Without an
        // activity nothing runs, and the isAdded check skips the view work when the fragment is no
        // longer attached.
        activity?.runOnUiThread {
            if (this.isAdded) {
                // Each state shows exactly one of the three panels. The spinner animates only in
                // INITIAL, and the progress view's right button is enabled only in SUCCESS.
                when (newState) {
                    InstallWifiActivatingStateEnumModel.INITIAL -> {
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_initial).visibility(true)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_success).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_error).visibility(false)

                        requireView().findViewById<ValretroProgressView>(R.id.fragment_install_wifi_activating_initial_progress).startAnimation()
                        requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).enableRightButton(false)
                    }
                    InstallWifiActivatingStateEnumModel.SUCCESS -> {
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_initial).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_success).visibility(true)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_error).visibility(false)

                        requireView().findViewById<ValretroProgressView>(R.id.fragment_install_wifi_activating_initial_progress).stopAnimation()
                        requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).enableRightButton(true)
                    }
                    InstallWifiActivatingStateEnumModel.ERROR -> {
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_initial).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_success).visibility(false)
                        requireView().findViewById<View>(R.id.fragment_install_wifi_activating_error).visibility(true)

                        requireView().findViewById<ValretroProgressView>(R.id.fragment_install_wifi_activating_initial_progress).stopAnimation()
                        requireView().findViewById<GenericProgressView>(R.id.fragment_install_wifi_activating_progress).enableRightButton(false)
                    }
                }
            }
        }
    }
}
