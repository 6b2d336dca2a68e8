/*
 * Shows the install step where the phone or tablet rejoins its saved Wi-Fi network and waits for
 * internet access before the flow may go on. initBehaviour asks WifiManager to enable the network
 * stored on the device model, and onResume starts a connectivity stream that drives updateLayout
 * between INITIAL, SUCCESS and ERROR, while onPause disposes it. The progress view's right button
 * is enabled only in SUCCESS. Each continue event either submits the 4G registration result first,
 * for connect monitors, or goes straight to the coordinator. The retry button repeats the
 * reconnect and restarts the stream.
 */
package com.valretro.app.fragment.installation.wifi

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.isTablet
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceInstallationInfoModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.FourGRegistrationStatusModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.submitInstallationInfo
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiReconnectingViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.fragment_install_wifi_reconnecting.*

import java.util.Locale
import java.util.concurrent.TimeUnit

class InstallWifiReconnectingFragment : BaseFlowFragment<InstallWifiReconnectingViewModel>() {
    companion object {
        val TAG = toString()

        /**
         * Inputs are set on fields of a new instance. mode, device, serviceLocation, macAddress
         * and fourGRegistrationStatus are also written by the generated state saver, so a
         * recreated fragment gets them back.
         */
        fun newInstance(mode: InstallLightEmittingMode,
                        device: DeviceModel,
                        serviceLocation: ServiceLocationModel?,
                        coordinator: InstallWifiReconnectingFragmentNavigationCoordinator,
                        macAddress: String?,
                        fourGRegistrationStatus: FourGRegistrationStatusModel?,
                        progress: GenericProgressModel): InstallWifiReconnectingFragment {
            // Create the fragment
            val fragment = InstallWifiReconnectingFragment()
            fragment.mode = mode
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.coordinator = coordinator
            fragment.macAddress = macAddress
            fragment.fourGRegistrationStatus = fourGRegistrationStatus
            fragment.progress = progress

            return fragment
        }
    }

    var coordinator: InstallWifiReconnectingFragmentNavigationCoordinator? = null

    /**
     * With no coordinator set, cancelling does nothing.
     */
    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    /**
     * Both charging-station modes show the EV-specific warning; every other mode keeps the base
     * text.
     */
    override val cancelTextResId: Int
        get() = if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            R.string.ev_line_installation_cancel_warning_message
        } else {
            super.cancelTextResId
        }

    override var shouldAllowHardwareBack: Boolean = false

    lateinit var mode: InstallLightEmittingMode
    lateinit var device: DeviceModel
    var serviceLocation: ServiceLocationModel? = null
    var macAddress: String? = null
    var fourGRegistrationStatus: FourGRegistrationStatusModel? = null
    /**
     * Separates "never online yet", which keeps the INITIAL screen, from "was online and then
     * dropped", which shows ERROR.
     */
    private var hasBeenConnectToInternet = false
    /**
     * Last state passed to updateLayout; the state saver stores and restores it.
     */
    var state = InstallWifiReconnectingStateEnumModel.INITIAL
    /**
     * Holds at most one connectivity subscription; it is replaced in observeInternetConnection and
     * disposed in onPause.
     */
    private var connectivityDisposable: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_install_wifi_reconnecting, container, false)
    }

    override fun initViews() {
        super.initViews()
        // Built from the progress view's continue stream, so this must run after the layout
        // exists.
        viewModel = InstallWifiReconnectingViewModel(
                fragment_install_wifi_reconnecting_progress.observeContinueChanges
        )

        fragment_install_wifi_reconnecting_progress.updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the left button but keeps its space in the layout.
        fragment_install_wifi_reconnecting_progress.setLeftButtonVisibility(View.INVISIBLE)

        // Without a context the texts stay as the layout defines them.
        context?.let {
            // Locale.ROOT keeps the lower-casing the same on every device language, e.g. no
            // dotless i under a Turkish locale.
            val deviceType = if (it.isTablet()) {
                it.getString(R.string.general_tablet).toLowerCase(Locale.ROOT)
            } else {
                it.getString(R.string.general_phone).toLowerCase(Locale.ROOT)
            }

            fragment_install_wifi_reconnecting_initial_title.text = String.format(it.getString(R.string.install_wifi_reconnecting_initial_title), deviceType)
            fragment_install_wifi_reconnecting_initial_body.text = String.format(it.getString(R.string.install_wifi_reconnecting_initial_message), deviceType)
            fragment_install_wifi_reconnecting_success_title.text = String.format(it.getString(R.string.install_wifi_reconnecting_success_title), deviceType)
            // Unlike the other texts, the success body names the installed device's type, not
            // phone or tablet.
            fragment_install_wifi_reconnecting_success_body.text = String.format(it.getString(R.string.install_wifi_reconnecting_success_message), it.getString(device.type.titleResId))
            fragment_install_wifi_reconnecting_error_title.text = String.format(it.getString(R.string.install_wifi_reconnecting_error_title), deviceType)
            fragment_install_wifi_reconnecting_error_body.text = String.format(it.getString(R.string.install_wifi_reconnecting_error_message), deviceType)
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Shows INITIAL and starts the reconnect; the connectivity stream itself is started in
        // onResume.
        reconnectToNetwork()

        fragment_install_wifi_reconnecting_error_btn.clicks().subscribe {
            reconnectToNetwork()
            // The old stream may have ended through a timeout or an error, so retry opens a new
            // one; observeInternetConnection disposes any running one first.
            observeInternetConnection()
        }

        viewModel.observeContinueChanges?.subscribe {
            // Connect monitors report their 4G registration result to the API before the flow
            // moves on.
            if (device.type.isConnectMonitor()) {
                submitFourGRegistrationStatus()
            } else {
                coordinator?.didInstallReconnectToWifi(macAddress)
            }
        }
    }

    private fun submitFourGRegistrationStatus() {
        // Sends the serial number, the connection mode and the 4G error message, which is null
        // when no registration status was passed in.
        ValretroApi.instance.submitInstallationInfo(
                device.serialNumber,
                DeviceInstallationInfoModel(
                        device.connectionMode,
                        fourGRegistrationStatus?.getErrorCodeMessage()
                )
        )
            .bindToLifecycle(this)
            .subscribe {
                // The coordinator is called only after the API call emits; bindToLifecycle stops
                // the call once the lifecycle ends.
                coordinator?.didInstallReconnectToWifi(macAddress)
            }
    }

    override fun onResume() {
        super.onResume()

        // Paired with the dispose in onPause, so the screen gets no updates while paused.
        observeInternetConnection()
    }

    override fun onPause() {
        super.onPause()

        connectivityDisposable?.dispose()
    }

    private fun observeInternetConnection() {
        // Disposing first means retry and onResume never leave two streams updating the layout.
        connectivityDisposable?.dispose()
        // timeout needs a first value within one minute. After true, the next wait is never, so an
        // online device never times out. After false, the next value must come within one minute.
        // E.g. false at 0 s and nothing more by 60 s ends the stream in the error handler.
        connectivityDisposable = ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(Observable.timer(1, TimeUnit.MINUTES), Function<Boolean, Observable<Long>> { connected ->
                    if (connected) Observable.never<Long>() else Observable.timer(1, TimeUnit.MINUTES)
                })
                .subscribe({
                    // Any online value shows SUCCESS and latches the flag for later drops.
                    if (it) {
                        hasBeenConnectToInternet = true
                        updateLayout(InstallWifiReconnectingStateEnumModel.SUCCESS)
                    } else if (hasBeenConnectToInternet) {
                        updateLayout(InstallWifiReconnectingStateEnumModel.ERROR)
                    } else {
                        // Still waiting for the first connection, so the spinner screen stays.
                        updateLayout(InstallWifiReconnectingStateEnumModel.INITIAL)
                    }
                }) {
                    // Reached when the device stays offline for one minute without a new
                    // connectivity value, or when the stream fails. Both cases show the retry screen.
                    updateLayout(InstallWifiReconnectingStateEnumModel.ERROR)
                }
    }

    private fun reconnectToNetwork() {
        // The spinner screen is shown before the connect attempt, so a retry from ERROR resets the
        // screen at once.
        updateLayout(InstallWifiReconnectingStateEnumModel.INITIAL)

        // The as? cast yields null when the system service is not a WifiManager.
        safeLet(context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as? WifiManager, device.defaultNetworkId) { wifiManager, defaultNetworkId ->
            wifiManager.enableNetwork(defaultNetworkId, true)
            // enableNetwork with true also disables the other saved networks; reconnect then
            // starts the connection.
            wifiManager.reconnect()
        }
    }

    private fun updateLayout(newState: InstallWifiReconnectingStateEnumModel) {
        // state is set at once on the caller's thread, while the view changes are posted to the UI
        // thread.
        state = newState

        // Nothing is drawn when no activity is attached.
        activity?.runOnUiThread {
            // The posted block can run after the fragment is detached, when its views are gone.
            if (!isAdded) return@runOnUiThread

            when (newState) {
                InstallWifiReconnectingStateEnumModel.INITIAL -> {
                    fragment_install_wifi_reconnecting_initial.visibility(true)
                    fragment_install_wifi_reconnecting_success.visibility(false)
                    fragment_install_wifi_reconnecting_error.visibility(false)

                    // The spinner runs only in INITIAL; SUCCESS and ERROR both stop it.
                    fragment_install_wifi_reconnecting_initial_progress.startAnimation()

                    fragment_install_wifi_reconnecting_progress.enableRightButton(false)
                }
                InstallWifiReconnectingStateEnumModel.SUCCESS -> {
                    fragment_install_wifi_reconnecting_initial.visibility(false)
                    fragment_install_wifi_reconnecting_success.visibility(true)
                    fragment_install_wifi_reconnecting_error.visibility(false)

                    fragment_install_wifi_reconnecting_initial_progress.stopAnimation()

                    // This is the only state that lets the user continue.
                    fragment_install_wifi_reconnecting_progress.enableRightButton(true)
                }
                InstallWifiReconnectingStateEnumModel.ERROR -> {
                    fragment_install_wifi_reconnecting_initial.visibility(false)
                    fragment_install_wifi_reconnecting_success.visibility(false)
                    fragment_install_wifi_reconnecting_error.visibility(true)

                    fragment_install_wifi_reconnecting_initial_progress.stopAnimation()

                    fragment_install_wifi_reconnecting_progress.enableRightButton(false)
                }
            }
        }
    }
}
