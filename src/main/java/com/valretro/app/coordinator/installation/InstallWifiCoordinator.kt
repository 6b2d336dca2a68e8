/*
 * Runs a device's network-setup wizard as a chain of screens. Each screen fragment gets this
 * object as its callback, and each callback picks the next screen from the mode, device type,
 * connection and installation mode, and reported light status. The mutable device, the
 * progressModel whose currentStep is changed here, and wifiDetailBaseStep are shared across the
 * whole chain. A usual path is light status, then Wi-Fi or Ethernet or 4G choice, then hotspot,
 * antenna or network list, detail, configure data and reconnecting, then the light screen again in
 * AFTER_RECONNECT state, then activation or success. The success primary button then either hands
 * off to a follow-up coordinator or leaves the flow.
 */
package com.valretro.app.coordinator.installation

import android.content.Intent
import androidx.lifecycle.LifecycleOwner
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.infinity.InfinityInstallConfigurationCoordinator
import com.valretro.app.coordinator.logged.evline.EVInstallationConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragment
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragment
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.fourg.InstallFourGSelectTypeFragment
import com.valretro.app.fragment.installation.fourg.InstallFourGSelectTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragment
import com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallConnectToHotspotFragmentState
import com.valretro.app.fragment.installation.wifi.InstallSelectWifiAntennaFragment
import com.valretro.app.fragment.installation.wifi.InstallSelectWifiAntennaFragmentListener
import com.valretro.app.fragment.installation.wifi.InstallSetupWifiAntennaFragment
import com.valretro.app.fragment.installation.wifi.InstallSetupWifiAntennaFragmentListener
import com.valretro.app.fragment.installation.wifi.InstallWifiActivatingFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiActivatingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiConfigureDataFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiConfigureDataFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiDetailFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiListFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiListFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiOrEthernetFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiOrEthernetNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiReconnectingFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiReconnectingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.wifi.InstallWifiRescanFragment
import com.valretro.app.fragment.installation.wifi.InstallWifiRescanFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVInstalledChargingStationModuleDetailFragment
import com.valretro.app.fragment.logged.profileoptions.devices.MyValretroDevicesFragment
import com.valretro.app.model.DeviceConnectionModeEnumModel
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.hotspot.HotspotModel
import com.valretro.app.model.install.FourGRegistrationStatusModel
import com.valretro.app.model.install.InstallationWifiAntennaEnumModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeInfinityLinking
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallModbusTCPSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallResetWifiViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallSuccessViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

/**
 * Routes every install-flow screen for one device. Every fragment is created with `this` as its
 * listener. The device is a var because a screen can hand back a replacement, and connectionMode
 * is rewritten on it before the hotspot step. mode decides the entry screen, the cancel target and
 * the action after success. chargingStation and serviceLocation are nullable and are passed
 * through to fragments as given.
 */
class InstallWifiCoordinator(
    activity: BaseActivity,
    var device: DeviceModel,
    val serviceLocation: ServiceLocationModel? = null,
    val progressModel: GenericProgressModel,
    val mode: InstallLightEmittingMode = InstallLightEmittingMode.DEFAULT,
    val chargingStation: EVChargingStationModel? = null
) : BaseCoordinator(activity),
    InstallConnectToHotspotFragmentNavigationCoordinator,
    InstallWifiListFragmentNavigationCoordinator,
    InstallWifiDetailFragmentNavigationCoordinator,
    InstallSuccessFragmentListener,
    InstallSelectWifiAntennaFragmentListener,
    InstallFourGSelectTypeFragmentNavigationCoordinator,
    InstallSetupWifiAntennaFragmentListener,
    InstallWifiOrEthernetNavigationCoordinator,
    InstallWifiConfigureDataFragmentNavigationCoordinator,
    InstallWifiReconnectingFragmentNavigationCoordinator,
    InstallWifiActivatingFragmentNavigationCoordinator,
    InstallLightEmittingFragmentNavigationCoordinator,
    InstallEndFlowFragmentNavigationCoordinator,
    InstallWifiRescanFragmentNavigationCoordinator {

    /**
     * super.start() runs before any screen is pushed. RESET_WIFI skips the light-status check and
     * enters connection setup directly; every other mode begins at the light-emitting screen.
     */
    override fun start() {
        super.start()

        if (mode == InstallLightEmittingMode.RESET_WIFI) {
            onGotoWifiInstallation()
        } else {
            startLightEmittingFragment()
        }
    }

    /**
     * With the defaults this is the first visit from start(). didInstallReconnectToWifi calls it
     * again with AFTER_RECONNECT and the reported MAC address, so the light screen can judge the
     * device's state after it has joined the network.
     */
    private fun startLightEmittingFragment(
        macAddress: String? = null,
        state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL
    ) {
        // On the second visit currentStep is set to exactly 3, not incremented, so the step count
        // is the same whichever branch led here.
        if (state == LightEmittingStateEnumModel.AFTER_RECONNECT) {
            progressModel.currentStep = 3
        }

        start(
            InstallLightEmittingFragment.newInstance(
                device,
                progressModel,
                chargingStation,
                serviceLocation,
                state,
                macAddress,
                mode,
                this
            ),
            InstallLightEmittingFragment.TAG,
            true
        )
    }

    /**
     * Only DEFAULT is refined by mode; any other state is passed on as given. For example, DEFAULT
     * under INSTALL_CHARGING_STATION_AND_PARENT_SL becomes INSTALL_CHARGING_STATION and under
     * RESET_WIFI becomes RESET_WIFI, while ANTENNA_CHANGED stays ANTENNA_CHANGED in any mode. The
     * screen always receives BLUE_FLASHING as its status.
     */
    private fun startConnectToHotspotFragment(state: InstallConnectToHotspotFragmentState) {
        var fragmentState = state

        if (fragmentState == InstallConnectToHotspotFragmentState.DEFAULT) {
            fragmentState = when (mode) {
                InstallLightEmittingMode.INSTALL_CHARGING_STATION,
                InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL -> {
                    InstallConnectToHotspotFragmentState.INSTALL_CHARGING_STATION
                }
                InstallLightEmittingMode.RESET_WIFI -> InstallConnectToHotspotFragmentState.RESET_WIFI
                else -> InstallConnectToHotspotFragmentState.DEFAULT
            }
        }

        start(
            InstallConnectToHotspotFragment.newInstance(
                fragmentState,
                mode,
                InstallLightStatusViewModel.BLUE_FLASHING,
                serviceLocation,
                device,
                progressModel,
                this
            ),
            InstallConnectToHotspotFragment.TAG,
            true
        )
    }

    private fun startWifiOrEthernetFragment() {
        start(
            InstallWifiOrEthernetFragment.newInstance(mode, device, this, serviceLocation, progressModel),
            InstallWifiOrEthernetFragment.TAG,
            true
        )
    }

    private fun startFourGSelectTypeFragment() {
        start(
            InstallFourGSelectTypeFragment.newInstance(mode, device, serviceLocation, this, progressModel),
            InstallFourGSelectTypeFragment.TAG,
            true
        )
    }

    private fun startWifiAntennaFragment() {
        start(
            InstallSelectWifiAntennaFragment.newInstance(mode, device, serviceLocation, progressModel, this),
            InstallSelectWifiAntennaFragment.TAG,
            true
        )
    }

    private fun startWifiListFragment() {
        start(
            InstallWifiListFragment.newInstance(
                mode,
                progressModel,
                device,
                serviceLocation,
                this
            ),
            InstallWifiListFragment.TAG,
            true
        )
    }

    /**
     * Null until the first hotspot is picked, and never cleared in this class. If currentStep is 4
     * at the first pick, 4 is stored and the detail screen shows 5. A later pick, with currentStep
     * already at 5, still yields 5 rather than 6.
     */
    private var wifiDetailBaseStep: Int? = null

    private fun startWifiDetailFragment(hotspot: HotspotModel) {
        // The detail step is one past the step held when a hotspot was first selected, so picking
        // hotspots repeatedly shows the same step.
        val baseStep = wifiDetailBaseStep ?: progressModel.currentStep.also { wifiDetailBaseStep = it }
        progressModel.currentStep = baseStep + 1

        start(
            InstallWifiDetailFragment.newInstance(mode, hotspot, progressModel, device, serviceLocation, this),
            InstallWifiDetailFragment.TAG,
            true
        )
    }

    /**
     * The rescan screen gets neither mode nor progressModel, unlike the other screens.
     */
    private fun startWifiRescanFragment() {
        start(InstallWifiRescanFragment.newInstance(device, serviceLocation, this), InstallWifiRescanFragment.TAG, true)
    }

    /**
     * Every argument defaults to null. The Ethernet and FOURG branches of
     * didConnectToValretroHotspot call it with none, because no hotspot is picked there.
     * didEnterWifiPassword supplies the hotspot and password.
     */
    private fun startWifiConfigureDataFragment(
        hotspot: HotspotModel? = null,
        password: String? = null,
        wifiAntenna: InstallationWifiAntennaEnumModel? = null
    ) {
        start(
            InstallWifiConfigureDataFragment.newInstance(
                mode,
                hotspot,
                password,
                wifiAntenna,
                device,
                serviceLocation,
                chargingStation,
                this,
                progressModel
            ),
            InstallWifiConfigureDataFragment.TAG,
            true
        )
    }

    /**
     * Carries the MAC address and 4G registration status reported by the configure-data screen on
     * to the reconnecting screen.
     */
    private fun startWifiReconnectingFragment(macAddress: String?, fourGRegistrationStatus: FourGRegistrationStatusModel?) {
        start(InstallWifiReconnectingFragment.newInstance(mode, device, serviceLocation, this, macAddress, fourGRegistrationStatus, progressModel), InstallWifiReconnectingFragment.TAG, true)
    }

    /**
     * Reached from onGotoWifiActivation, which is called from the light-status routing with or
     * without the MAC address from reconnecting.
     */
    private fun startWifiActivatingFragment(macAddress: String?) {
        start(
            InstallWifiActivatingFragment.newInstance(
                mode,
                device,
                chargingStation,
                serviceLocation,
                this,
                macAddress,
                progressModel
            ),
            InstallWifiActivatingFragment.TAG,
            true
        )
    }

    /**
     * Hands control to a separate reset-Wi-Fi coordinator with the same device, location and
     * progressModel. Reached only through the YELLOW_RESET light status.
     */
    private fun onGotoReinstallWifi() {
        InstallResetWifiCoordinator(activity, device, serviceLocation, progressModel).start()
    }

    /**
     * Unless a caller passes progress, a new GenericProgressModel(1, 1) is built for each call.
     * Only the blue-flashing-after-reconnect case passes the shared progressModel, so that end
     * screen keeps the running step count.
     */
    private fun startEndFlowFragment(
        status: InstallLightStatusViewModel,
        state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL,
        progress: GenericProgressModel = GenericProgressModel(1, 1)
    ) {
        start(
            InstallEndFlowFragment.newInstance(
                status,
                state,
                progress,
                device,
                serviceLocation,
                this
            ),
            InstallEndFlowFragment.TAG,
            true
        )
    }

    /**
     * NEW_TASK together with CLEAR_TASK drops the current task's activities and starts
     * NonLoggedActivity as the new root, so Back cannot return into the install flow.
     */
    private fun openDashboardAfterReinstallOrPreconfigFlow() {
        val intent = Intent(activity, NonLoggedActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }

        activity.startActivity(intent)
    }

    /**
     * Central router for the light-status screen. currentStep is incremented before any branch, so
     * it also counts when control moves to the reset coordinator or an end screen. Example: GREEN
     * from a connect monitor in AFTER_RECONNECT state shows the end screen with RED. GREEN from
     * any other device type goes to activation without the MAC address received here.
     */
    override fun onGoToSelectedLightStatus(
        status: InstallLightStatusViewModel,
        deviceType: DeviceTypeEnumModel,
        state: LightEmittingStateEnumModel,
        macAddress: String?
    ) {
        progressModel.currentStep++

        when (status) {
            // Blue flashing first time means the device is ready for network setup. After
            // reconnecting it shows the blue-after-reconnect end screen, except in the Ethernet
            // case below.
            InstallLightStatusViewModel.BLUE_FLASHING -> {
                when (state) {
                    LightEmittingStateEnumModel.INITIAL -> onGotoWifiInstallation()
                    LightEmittingStateEnumModel.AFTER_RECONNECT -> {
                        // An Ethernet device still blinking blue after reconnecting restarts the connection setup
                        if (deviceType == DeviceTypeEnumModel.ETHERNET_CONNECT &&
                            device.connectionMode == DeviceConnectionModeEnumModel.ETHERNET) {
                            onGotoWifiInstallation()
                        } else {
                            startEndFlowFragment(InstallLightStatusViewModel.BLUE_FLASHING_AFTER_RECONNECT, state, progressModel)
                        }
                    }
                }
            }
            // Green flashing first time ends the flow on an end screen. After reconnecting,
            // connect monitors and P1S1 continue to activation with the reported MAC address.
            InstallLightStatusViewModel.GREEN_FLASHING -> {
                when (state) {
                    LightEmittingStateEnumModel.INITIAL -> startEndFlowFragment(status, state)
                    LightEmittingStateEnumModel.AFTER_RECONNECT -> {
                        when (deviceType.isConnectMonitor() || deviceType == DeviceTypeEnumModel.P1S1) {
                            true -> onGotoWifiActivation(macAddress)
                            else -> startEndFlowFragment(status, state)
                        }
                    }
                }
            }
            // The when over state covers both states and picks the view model: GREEN_CONNECT on
            // the first visit, RED after reconnecting.
            InstallLightStatusViewModel.GREEN -> {
                if (deviceType.isConnectMonitor() || deviceType == DeviceTypeEnumModel.P1S1) {
                    val viewModel = when (state) {
                        LightEmittingStateEnumModel.INITIAL -> InstallLightStatusViewModel.GREEN_CONNECT
                        LightEmittingStateEnumModel.AFTER_RECONNECT -> InstallLightStatusViewModel.RED
                    }

                    startEndFlowFragment(viewModel, state)
                } else {
                    onGotoWifiActivation()
                }
            }
            // Any status without its own branch falls to the end screen with that status and state
            // unchanged.
            InstallLightStatusViewModel.YELLOW_RESET -> onGotoReinstallWifi()
            else -> startEndFlowFragment(status, state)
        }
    }

    override fun didTapWifiOrEthernet(device: DeviceModel) {
        // The parameter shadows the property, hence the qualified this. Later routing, such as
        // connectionMode in didConnectToValretroHotspot, reads the device handed back here.
        this@InstallWifiCoordinator.device = device

        startConnectToHotspotFragment(if (mode == InstallLightEmittingMode.RESET_WIFI) InstallConnectToHotspotFragmentState.RESET_WIFI else InstallConnectToHotspotFragmentState.DEFAULT)
    }

    /**
     * Expression body, so the result is whatever the chosen back call returns. Both
     * charging-station modes always return to the serial-input screen. Other modes go there only
     * without a service location. With one, Infinity devices clear the back stack and the rest
     * return to the devices list.
     */
    override fun onCancel() =
        when (mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION &&
                mode != InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL) {
            true -> {
                if (serviceLocation == null) {
                    back(InstallSerialInputFragment.TAG)
                } else {
                    if (device.type.isInfinity()) {
                        clearBackStack()
                    } else {
                        backTo(MyValretroDevicesFragment.TAG)
                    }
                }
            }
            else -> back(InstallSerialInputFragment.TAG)
        }

    override fun didConnectToValretroHotspot(state: InstallConnectToHotspotFragmentState) {
        // ANTENNA_CHANGED and RESCAN_NETWORKS bypass the device-type dispatch. Without this, a
        // VALRETRO2 would be sent back to antenna selection after every antenna change.
        if (state == InstallConnectToHotspotFragmentState.ANTENNA_CHANGED ||
            state == InstallConnectToHotspotFragmentState.RESCAN_NETWORKS) {
            startWifiListFragment()
        } else {
            when (device.type) {
                DeviceTypeEnumModel.VALRETRO2 -> startWifiAntennaFragment()
                DeviceTypeEnumModel.ETHERNET_CONNECT -> {
                    if (device.connectionMode == DeviceConnectionModeEnumModel.ETHERNET) {
                        startWifiConfigureDataFragment()
                    } else {
                        startWifiListFragment()
                    }
                }
                DeviceTypeEnumModel.FOURG_CONNECT -> when (device.connectionMode) {
                    DeviceConnectionModeEnumModel.WIFI_WITH_4G_FALLBACK, DeviceConnectionModeEnumModel.WIFI -> {
                        startWifiListFragment()
                    }
                    DeviceConnectionModeEnumModel.FOURG -> startWifiConfigureDataFragment()
                    else -> {}
                }

                else -> startWifiListFragment()
            }
        }
    }

    /**
     * The chosen antenna goes to the setup screen, which reports through didSetupWifiAntenna
     * whether an external antenna was changed.
     */
    override fun didSelectWifiAntenna(wifiAntenna: InstallationWifiAntennaEnumModel) {
        start(
            InstallSetupWifiAntennaFragment.newInstance(mode, device, serviceLocation, progressModel, this, wifiAntenna),
            InstallSetupWifiAntennaFragment.TAG,
            true
        )
    }

    /**
     * After an external antenna change the hotspot connection is made again in ANTENNA_CHANGED
     * state, which then leads straight to the network list. Otherwise the list opens at once.
     */
    override fun didSetupWifiAntenna(hasChangedExternalAntenna: Boolean) {
        if (hasChangedExternalAntenna) {
            startConnectToHotspotFragment(InstallConnectToHotspotFragmentState.ANTENNA_CHANGED)
        } else {
            startWifiListFragment()
        }
    }

    override fun didSelectFourGType(connectionMode: DeviceConnectionModeEnumModel) {
        // The chosen mode is written onto the shared device before the hotspot screen. The
        // FOURG_CONNECT branch of didConnectToValretroHotspot routes on it afterwards.
        device.connectionMode = connectionMode

        startConnectToHotspotFragment(InstallConnectToHotspotFragmentState.DEFAULT)
    }

    /**
     * Each pick goes through startWifiDetailFragment, so the step shown on the detail screen stays
     * fixed across picks.
     */
    override fun didSelectWifiConfiguration(hotspot: HotspotModel) = startWifiDetailFragment(hotspot)

    override fun rescanWifiNetworks() = startWifiRescanFragment()

    /**
     * No antenna is passed on this path, so the configure-data screen gets only the hotspot and
     * password.
     */
    override fun didEnterWifiPassword(hotspot: HotspotModel, password: String) {
        startWifiConfigureDataFragment(hotspot, password)
    }

    /**
     * Returns to the existing light-emitting screen rather than pushing a new one.
     */
    override fun onGotoLightEmitting() {
        backTo(InstallLightEmittingFragment.TAG)
    }

    override fun didInstallConfigureData(macAddress: String?, fourGRegistrationStatus: FourGRegistrationStatusModel?) {
        startWifiReconnectingFragment(macAddress, fourGRegistrationStatus)
    }

    /**
     * Under RESET_WIFI, the five listed device types go straight to success. Every other case
     * checks installationMode: MODBUS_TCP devices get their own success screen, and the rest
     * return to the light screen in AFTER_RECONNECT state, which sets currentStep to 3. Example:
     * RESET_WIFI with an ETHERNET_CONNECT device is not in the list, so it falls through to the
     * installation-mode check.
     */
    override fun didInstallReconnectToWifi(macAddress: String?) {
        when (mode == InstallLightEmittingMode.RESET_WIFI && (device.type in listOf(
            DeviceTypeEnumModel.VALRETRO2,
            DeviceTypeEnumModel.SOLAR,
            DeviceTypeEnumModel.ENERGY,
            DeviceTypeEnumModel.PRO,
            DeviceTypeEnumModel.PLUS))) {
            true -> onGotoSuccess()
            else -> {
                if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP) {
                    showSuccessModbusTCP()
                } else {
                    startLightEmittingFragment(macAddress, LightEmittingStateEnumModel.AFTER_RECONNECT)
                }
            }
        }
    }

    /**
     * Chooses the first connection-setup screen. ETHERNET_CONNECT first chooses Wi-Fi or Ethernet.
     * FOURG_CONNECT in NORMAL installation mode first chooses the 4G type.
     */
    override fun onGotoWifiInstallation() {
        when (device.type) {
            DeviceTypeEnumModel.ETHERNET_CONNECT -> startWifiOrEthernetFragment()
            DeviceTypeEnumModel.FOURG_CONNECT -> when (device.installationMode == DeviceInstallationModeEnumModel.NORMAL) {
                true -> startFourGSelectTypeFragment()
                else -> {
                    // Outside NORMAL mode no type choice is shown, so WIFI is forced here. That
                    // makes the FOURG_CONNECT branch of didConnectToValretroHotspot open the
                    // network list.
                    device.connectionMode = DeviceConnectionModeEnumModel.WIFI
                    startConnectToHotspotFragment(InstallConnectToHotspotFragmentState.DEFAULT)
                }
            }
            else -> startConnectToHotspotFragment(if (mode == InstallLightEmittingMode.RESET_WIFI) InstallConnectToHotspotFragmentState.RESET_WIFI else InstallConnectToHotspotFragmentState.DEFAULT)
        }
    }

    /**
     * The existing hotspot screen is popped first, then a new one is pushed in RESCAN_NETWORKS
     * state. That state skips the device-type dispatch and leads straight to the network list.
     */
    override fun goBackToConnectToHotspot() {
        back(InstallConnectToHotspotFragment.TAG)
        startConnectToHotspotFragment(InstallConnectToHotspotFragmentState.RESCAN_NETWORKS)
    }

    override fun onGotoWifiActivation(macAddress: String?) {
        startWifiActivatingFragment(macAddress)
    }

    /**
     * Both view models are shown on the same success fragment. RESET_WIFI gets the reset-specific
     * model; other modes get one built from device type, mode and application context.
     */
    override fun onGotoSuccess() {
        val viewModel = when (mode == InstallLightEmittingMode.RESET_WIFI) {
            true -> InstallResetWifiViewModel()
            else -> InstallSuccessViewModel(device.type, mode, activity.applicationContext)
        }

        start(InstallSuccessFragment.newInstance(viewModel, serviceLocation, this), InstallSuccessFragment.TAG, true)
    }

    // MODBUS TCP
    private fun showSuccessModbusTCP() {
        // Reached from didInstallReconnectToWifi for MODBUS_TCP devices, in place of the second
        // light-status check. It uses the same success fragment, so its primary button is handled
        // by didTapSuccessPrimaryButton below.
        val viewModel = InstallModbusTCPSuccessViewModel(activity.applicationContext, device)

        start(InstallSuccessFragment.newInstance(viewModel, serviceLocation, this), InstallSuccessFragment.TAG, true)
    }

    /**
     * Decides where the flow goes once success is confirmed, by mode. Charging-station modes pass
     * chargingStation and serviceLocation through safeLet to the EV configuration coordinator.
     * RESET_WIFI returns to the charging-station module detail screen if one exists, else to the
     * devices list. The reinstall and preconfigure modes open the dashboard in a fresh task. All
     * other modes depend on the device type.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        when (mode) {
            InstallLightEmittingMode.INSTALL_CHARGING_STATION,
            InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL -> {
                safeLet(chargingStation, serviceLocation) { chargingStation, serviceLocation ->
                    EVInstallationConfigurationCoordinator(activity, chargingStation, mode, serviceLocation).start()
                }
            }
            InstallLightEmittingMode.RESET_WIFI -> {
                when (exists(EVInstalledChargingStationModuleDetailFragment.TAG)) {
                    true -> backTo(EVInstalledChargingStationModuleDetailFragment.TAG)
                    else -> backTo(MyValretroDevicesFragment.TAG)
                }
            }
            InstallLightEmittingMode.REINSTALL_MONITOR -> {
                openDashboardAfterReinstallOrPreconfigFlow()
            }
            InstallLightEmittingMode.COMPLETE_PRECONFIGURE -> {
                // The active service location is read when the request is made and read again in
                // the success callback, where MQTT is moved to it. The error callback still opens
                // the dashboard, so a failed linking call does not leave the user in the flow. The
                // subscription is bound to the activity's lifecycle.
                ValretroApi.instance.completeInfinityLinking(ValretroPreferenceModel.getActiveServiceLocation().id)
                    .bindToLifecycle(activity as LifecycleOwner)
                    .subscribe({
                        MQTTSupervisor.instance.changeLocation(ValretroPreferenceModel.getActiveServiceLocation())
                        openDashboardAfterReinstallOrPreconfigFlow()
                    }, {
                        openDashboardAfterReinstallOrPreconfigFlow()
                    })

            }
            else -> {
                // Infinity devices that are P1S1, or any Infinity device installed over
                // MODBUS_TCP, end by clearing the back stack. Other Infinity devices continue in
                // the Infinity configuration coordinator. Non-Infinity devices use the general
                // configuration coordinator.
                if (device.type.isInfinity()) {
                    if (device.type == DeviceTypeEnumModel.P1S1 || device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP) {
                        clearBackStack()
                    } else {
                        InfinityInstallConfigurationCoordinator(activity, device, serviceLocation).start()
                    }
                } else {
                    InstallConfigurationCoordinator(activity, device, serviceLocation).start()
                }
            }
        }
    }

    /**
     * Secondary-button taps do nothing, in every mode.
     */
    override fun didTapSuccessSecondaryButton() {}
}
