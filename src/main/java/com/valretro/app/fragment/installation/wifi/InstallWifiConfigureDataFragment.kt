/*
 * Runs the installation step that pushes network settings to a device and shows progress, success
 * or error. configureData chooses a path by device type. Connect monitors and P1S1 devices get an
 * MQTT URL chosen from the mode, service location or device, and then a socket chain reads the MAC
 * address, may poll 4G registration, and writes the connection values. Other device types submit
 * the hotspot password over the API. Each step ends in updateLayout, and once SUCCESS enables the
 * continue button, its clicks reach the coordinator with the MAC address and 4G status gathered
 * along the way.
 */
package com.valretro.app.fragment.installation.wifi

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.model.install.FourGRegistrationStatusModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.connect
import com.valretro.app.service.api.method.submitCredentials
import com.valretro.app.util.ConnectSocketUtils
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.InstallWifiConfigureDataViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_install_wifi_configure_data.*

import timber.log.Timber

class InstallWifiConfigureDataFragment : BaseFlowFragment<InstallWifiConfigureDataViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * Fields are set directly on the instance; mode and device are lateinit and are read by
         * initViews and configureData, so they must be given here.
         */
        fun newInstance(mode: InstallLightEmittingMode,
                        hotspot: HotspotModel?,
                        password: String?,
                        wifiAntenna: InstallationWifiAntennaEnumModel?,
                        device: DeviceModel,
                        serviceLocation: ServiceLocationModel?,
                        chargingStation: EVChargingStationModel?,
                        coordinator: InstallWifiConfigureDataFragmentNavigationCoordinator,
                        progress: GenericProgressModel): InstallWifiConfigureDataFragment {
            val fragment = InstallWifiConfigureDataFragment()
            fragment.mode = mode
            fragment.hotspot = hotspot
            fragment.password = password
            fragment.wifiAntenna = wifiAntenna
            fragment.device = device
            fragment.serviceLocation = serviceLocation
            fragment.chargingStation = chargingStation
            fragment.coordinator = coordinator
            fragment.progress = progress
            return fragment
        }
    }

    override val cancelMethod: () -> Unit = {
        coordinator?.onCancel()
    }

    override val cancelTextResId: Int
        get() {
            // Both charging-station modes show the EV line cancel warning; every other mode keeps
            // the base class text.
            return if (mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION || mode == InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
                R.string.ev_line_installation_cancel_warning_message
            } else {
                super.cancelTextResId
            }
        }

    lateinit var mode: InstallLightEmittingMode
    lateinit var device: DeviceModel
    var coordinator: InstallWifiConfigureDataFragmentNavigationCoordinator? = null
    var chargingStation: EVChargingStationModel? = null

    /**
     * Starts at INITIAL and is overwritten by each updateLayout call; the state saver stores and
     * restores it.
     */
    var state = InstallWifiConfigureDataStateEnumModel.INITIAL
    var hotspot: HotspotModel? = null
    var fourGRegistrationStatus: FourGRegistrationStatusModel? = null
    var password: String? = null
    var wifiAntenna: InstallationWifiAntennaEnumModel? = null
    var serviceLocation: ServiceLocationModel? = null
    var macAddress: String? = null

    // Connecting
    var connectSSID: String? = null
    var connectPassword: String? = null
    /**
     * Stays empty unless configureData found a non-null MQTT URL; this is the URL passed to
     * writeConnectValues.
     */
    var connectMqttUrl = ""

    // Connect
    private var connectWriteSucceed = false

    override var shouldAllowHardwareBack: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_install_wifi_configure_data, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model is fed the progress view's continue stream, and initBehaviour subscribes
        // to it through this viewModel, so it relies on initViews having run first.
        val viewModel = InstallWifiConfigureDataViewModel(
                context, device,
                fragment_install_wifi_configure_data_progress.observeContinueChanges
        )
        this.viewModel = viewModel

        fragment_install_wifi_configure_data_progress.updateWithGenericProgressViewContent(progress)
        // INVISIBLE hides the left button but keeps its layout space.
        fragment_install_wifi_configure_data_progress.setLeftButtonVisibility(View.INVISIBLE)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // check to validate Wi-Fi connection
        configureData()


        // When an error occurs, go to previous step (gotoLightEmitting())
        fragment_install_wifi_configure_data_error_btn.clicks().subscribe {
            coordinator?.onGotoLightEmitting()
        }

        // When configuring is finished go to next step
        viewModel.observeContinueChanges?.subscribe {
            // Passes whatever macAddress and fourGRegistrationStatus the socket chain stored; on
            // the API path or without 4G, either may still be null.
            coordinator?.didInstallConfigureData(macAddress, fourGRegistrationStatus)
        }
    }

    /**
     * state is assigned on the calling thread at once. The view changes are posted to the UI
     * thread and are skipped when there is no activity or the fragment is no longer added.
     */
    private fun updateLayout(newState: InstallWifiConfigureDataStateEnumModel, additionalErrorMessage: String? = null) {
        state = newState
        activity?.runOnUiThread {
            if (isAdded) {
                when (state) {
                    InstallWifiConfigureDataStateEnumModel.INITIAL -> {
                        fragment_install_wifi_configure_data_initial.visibility(true)
                        fragment_install_wifi_configure_data_success.visibility(false)
                        fragment_install_wifi_configure_data_error.visibility(false)
                        // Only INITIAL starts the spinner; SUCCESS and ERROR stop it, and only
                        // SUCCESS enables the continue button.
                        fragment_install_wifi_configure_data_initial_progress.startAnimation()

                        fragment_install_wifi_configure_data_progress.enableRightButton(false)
                    }
                    InstallWifiConfigureDataStateEnumModel.SUCCESS -> {
                        fragment_install_wifi_configure_data_initial.visibility(false)
                        fragment_install_wifi_configure_data_success.visibility(true)
                        fragment_install_wifi_configure_data_error.visibility(false)
                        fragment_install_wifi_configure_data_initial_progress.stopAnimation()

                        // Continue
                        fragment_install_wifi_configure_data_progress.enableRightButton(true)
                    }
                    InstallWifiConfigureDataStateEnumModel.ERROR -> {
                        fragment_install_wifi_configure_data_initial.visibility(false)
                        fragment_install_wifi_configure_data_success.visibility(false)
                        fragment_install_wifi_configure_data_error.visibility(true)
                        fragment_install_wifi_configure_data_initial_progress.stopAnimation()

                        // Parts are joined with blank lines in this order: view model message,
                        // extra message, internal message. For example, with no view model message
                        // and an extra message "X", the text is two newlines followed by "X".
                        var formattedMessage = ""
                        viewModel.errorMessage?.let {
                            formattedMessage += it
                        }

                        additionalErrorMessage?.let {
                            formattedMessage += "\n\n" + it
                        }

                        viewModel.internalErrorMessage?.let {
                            formattedMessage += "\n\n" + it
                        }
                        fragment_install_wifi_configure_data_error_message.text = formattedMessage

                        fragment_install_wifi_configure_data_progress.enableRightButton(false)
                    }
                }
            }
        }
    }

    private fun configureData() {
        updateLayout(InstallWifiConfigureDataStateEnumModel.INITIAL)
        // Connect monitors and P1S1 devices are configured over the socket; every other device
        // type takes the API branch below.
        if (device.type.isConnectMonitor() || device.type == DeviceTypeEnumModel.P1S1) {

            // Write the Wi-Fi credentials and the organization's MQTT url to the device over the socket.
            val mqttUrl: String? = when (mode) {
                // Charging-station modes prefer the organization of the charging station's own
                // service location, then fall back to the fragment's service location.
                InstallLightEmittingMode.INSTALL_CHARGING_STATION,
                InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL -> {
                    chargingStation?.serviceLocation?.organization?.wifiConnectMqttUrl
                            ?: serviceLocation?.organization?.wifiConnectMqttUrl
                }
                else -> {
                    // A MODBUS_TCP device with a linked organization URL uses that URL; otherwise
                    // the service location's organization decides.
                    if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP && device.linkedOrganzationMqttUrl != null) {
                        device.linkedOrganzationMqttUrl
                    } else {
                        serviceLocation?.organization?.wifiConnectMqttUrl
                    }
                }
            }
            // When no URL is found, the step goes straight to ERROR without starting the socket
            // chain.
            mqttUrl?.let {
                val hotspot = this.hotspot
                connectSSID = hotspot?.ssid
                connectPassword = password
                connectMqttUrl = mqttUrl
                executeConnectOperations()
            }
                    ?: run {
                        updateLayout(InstallWifiConfigureDataStateEnumModel.ERROR)
                    }
        } else {
            // First submit the hotspot's password to the physical Valretro.
            hotspot?.id.safeLet(password) { id, password ->
                ValretroApi.instance.submitCredentials(id, password)
                        .flatMap { ValretroApi.instance.connect() }
                        .subscribe({
                            // The password is submitted first, then the device is asked to
                            // connect; the layout moves to SUCCESS once that chain completes.
                            updateLayout(InstallWifiConfigureDataStateEnumModel.SUCCESS)
                        }, { t ->
                            t.printStackTrace()
                            updateLayout(InstallWifiConfigureDataStateEnumModel.SUCCESS)
                        })
            }


        }
    }


    private fun executeConnectOperations() {
        // defer runs the blocking read only on subscription, on the io scheduler, and the result
        // comes back on the main thread. A read taking over one minute fails through the timeout.
        // If readMacAddress returned null, RxJava 2's just would throw, and that also lands in the
        // error handler.
        Observable.defer {
            Observable.just(ConnectSocketUtils.readMacAddress())
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).timeout(1, TimeUnit.MINUTES).subscribe({ macAddress ->
            this.macAddress = macAddress

            // Devices that may use 4G write the connect values only after a registration status
            // with code 100; other devices write them at once.
            if (device.connectionMode == DeviceConnectionModeEnumModel.FOURG || device.connectionMode == DeviceConnectionModeEnumModel.WIFI_WITH_4G_FALLBACK) {
                readFourGRegistrationStatus()
            } else {
                sendConnectValues()
            }

        }, {
            updateLayout(InstallWifiConfigureDataStateEnumModel.ERROR)
        })
    }

    /**
     * attempts counts the reads made so far, starting at 1 when called from
     * executeConnectOperations.
     */
    private fun readFourGRegistrationStatus(attempts: Int = 1) {
        Observable.defer {
            Observable.just(ConnectSocketUtils.readRegistrationStatus())
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).timeout(1, TimeUnit.MINUTES).subscribe({ model ->
            if (model?.errorCode == 100) {
                // Only a status with error code 100 is kept for the coordinator and lets the chain
                // go on to writing the values.
                fourGRegistrationStatus = model
                sendConnectValues()
            } else {
                if (attempts < 10) {
                    // Handler() binds to the current looper, which is the main thread here because
                    // of observeOn. Retries follow every 5000 ms, so ten reads include nine waits,
                    // or at least 45 seconds.
                    Handler().postDelayed({
                        readFourGRegistrationStatus(attempts + 1)
                    }, 5000)
                } else {
                    // After the tenth read without code 100, the error shows the model's message,
                    // the 4G info string and the model's code text.
                    updateLayout(
                        InstallWifiConfigureDataStateEnumModel.ERROR, "${
                            model?.let{context?.getString(it.getErrorMessageResId())}
                        }\n\n${context?.getString(R.string.install_wifi_configure_data_4g_connect_error_info)} ${model?.getErrorCodeMessage()}"
                    )
                }
            }
        }, {
            // An exception or timeout while reading ends the step at once, with no retry.
            updateLayout(InstallWifiConfigureDataStateEnumModel.ERROR)
        })
    }

    /**
     * connectWriteSucceed is never reset in this fragment and is not among the saved fields. Once
     * any write has succeeded, a later false result or error leaves the SUCCESS layout in place.
     */
    private fun sendConnectValues() {
        Observable.defer {
            Observable.just(ConnectSocketUtils.writeConnectValues(device, connectMqttUrl, connectSSID, connectPassword))
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).timeout(1, TimeUnit.MINUTES).subscribe({ writeSucceed ->
            Timber.d("Wifi/Ethernet/4G connect - Write values succeed? $writeSucceed")
            // Only a result equal to true counts as a successful write.
            if (writeSucceed == true) {
                connectWriteSucceed = true
                updateLayout(InstallWifiConfigureDataStateEnumModel.SUCCESS)
            } else if (!connectWriteSucceed) {
                updateLayout(InstallWifiConfigureDataStateEnumModel.ERROR)
            }
        }, {
            if (!connectWriteSucceed) {
                updateLayout(InstallWifiConfigureDataStateEnumModel.ERROR)
            }
        })
    }
}
