/*
 * Runs a device installation flow as a chain of screens, where each screen's callback into this
 * coordinator picks and pushes the next fragment. start(device) sends Modbus TCP devices straight
 * to the physical installation steps and all other devices to an Infinity start screen. When no
 * service location is known, the Infinity path first asks for the building type, the location name
 * and the coordinates. It then branches to the P1S1 module steps, a configuration success screen
 * or a separate high-level configuration coordinator. The physical steps are a start screen, a
 * manual overview and an optional MID meter setup, and they end by handing the device to
 * InstallWifiCoordinator. Every screen shares the mutable serviceLocation, coordinatorMode and
 * progressModel, and progressModel must be assigned before start() for non-Modbus devices, because
 * that path reads it before anything sets it.
 */
package com.valretro.app.coordinator.installation.infinity

import android.content.Intent

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallBuildingTypeFragment
import com.valretro.app.fragment.installation.energy.init.InstallBuildingTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.infinity.InfinityInstallStartFragment
import com.valretro.app.fragment.installation.infinity.InfinityInstallStartFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.InstallPhysicalManualOverviewFragment
import com.valretro.app.fragment.installation.infinity.InstallPhysicalManualOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragment
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.InfinityInstallHighLevelOverviewReadyNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupDetailFragment
import com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupFragment
import com.valretro.app.fragment.installation.infinity.mid.InstallMidMeterSetupFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.p1s1module.P1S1ModuleConnectCablesFragment
import com.valretro.app.fragment.installation.p1s1module.P1S1ModuleConnectCablesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.p1s1module.P1S1ModuleWallMountFragment
import com.valretro.app.fragment.installation.p1s1module.P1S1ModuleWallMountFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.fragment.nonlogged.WebViewFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewModeEnumModel
import com.valretro.app.model.DeviceInstallationModeEnumModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.HighLevelMeasurementSetupStateEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityInstallConfigurationInitViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallP1S1ModuleRecapViewModel

/**
 * A null serviceLocation makes the Infinity path collect the building type, name and coordinates.
 * A coordinatorMode of REINSTALL_MONITOR skips the MID meter setup, never marks P1S1 for coupling
 * and sends the P1S1 recap's primary button to the light status flow instead of restarting
 * NonLoggedActivity.
 */
class InstallPhysicalCoordinator(
    activity: BaseActivity,
    var serviceLocation: ServiceLocationModel? = null,
    var coordinatorMode: InstallCoordinatorModeEnumModel = InstallCoordinatorModeEnumModel.INSTALL_MONITOR
) :
    BaseCoordinator(activity),
    InfinityInstallStartFragmentNavigationCoordinator,
    InstallSuccessFragmentListener,
    InstallLocationNameFragmentNavigationCoordinator,
    InstallLocationCoordinatesFragmentNavigationCoordinator,
    InfinityInstallHighLevelOverviewReadyNavigationCoordinator,
    InstallPhysicalStartFragmentNavigationCoordinator,
    WebViewFragmentNavigationCoordinator,
    InstallBuildingTypeFragmentNavigationCoordinator,
    P1S1ModuleConnectCablesFragmentNavigationCoordinator,
    P1S1ModuleWallMountFragmentNavigationCoordinator,
    InstallPhysicalManualOverviewFragmentNavigationCoordinator,
    InstallMidMeterSetupFragmentNavigationCoordinator,
    InstallMidMeterSetupDetailFragmentNavigationCoordinator {

    /**
     * Becomes true only after the high-level overview callback and is never reset here; it is
     * passed to every later InfinityInstallConfigurationInitViewModel.
     */
    private var hasBuildHighLevelInApp: Boolean = false
    /**
     * Holds the latest configuration received from the Infinity start screen or the high-level
     * overview; only the overview callback reads it back.
     */
    private var infinityConfig: InfinityHighLevelConfigurationModel? = null
    /**
     * One progress instance is handed to every fragment and child coordinator, so a step change
     * made on one screen shows on the next. startPhysicalInstallationFragment replaces it, and
     * didSelectBuildingType increments it.
     */
    lateinit var progressModel: GenericProgressModel
    /**
     * Only startP1S1ModuleSuccessFragment sets this to true, and nothing sets it back, so once set
     * it stays true for every later recap screen from this coordinator.
     */
    private var shouldCoupleP1S1: Boolean = false

    fun start(device: DeviceModel) {
        super.start()

        // Modbus TCP devices skip the Infinity start screen and any location entry, and they get a
        // fresh progress model from startPhysicalInstallationFragment.
        if (device.installationMode == DeviceInstallationModeEnumModel.MODBUS_TCP) {
            startPhysicalInstallationFragment(device)
        } else {
            startInfinityInstallStartFragment(device)
        }
    }

    private fun startInfinityInstallStartFragment(device: DeviceModel) {
        val fragment =
            InfinityInstallStartFragment.newInstance(
                serviceLocation,
                device,
                progressModel,
                coordinatorMode
            )
        start(fragment, InfinityInstallStartFragment.TAG, true)
    }

    /**
     * Routing: with a known service location, a P1S1 device goes to cable connection, otherwise a
     * config goes to the success screen and a device without config goes to the high-level
     * coordinator. If both the device and the config are null, no screen opens. Without a
     * location, the building type screen comes first.
     */
    override fun didTapNextOnInfinityInstallFragment(
        deviceModel: DeviceModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        infinityConfig = infinityHighLevelConfig
        if (serviceLocation != null) {
            if (deviceModel?.type == DeviceTypeEnumModel.P1S1) {
                startP1S1ModuleConnectCablesFragment(deviceModel)
            } else if (infinityHighLevelConfig != null) {
                startSuccessConfigFragment(deviceModel, infinityHighLevelConfig)
            } else if (deviceModel != null) {
                startHighLevelCoordinator(deviceModel)
            }
        } else {
            startBuildingTypeFragment(deviceModel, infinityHighLevelConfig)
        }
    }

    private fun startBuildingTypeFragment(
        device: DeviceModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        val fragment = InstallBuildingTypeFragment.newInstance(
            progressModel,
            coordinatorMode,
            device,
            null,
            infinityHighLevelConfig,
            serviceLocation
        )
        start(fragment, InstallBuildingTypeFragment.TAG, true)
    }

    override fun didSelectBuildingType(
        device: DeviceModel,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?
    ) {
        // Advances the shared progress before the name screen, so for example step 3 becomes step
        // 4.
        progressModel.currentStep = progressModel.currentStep + 1
        startHomeNameFragment(device, infinityHighLevelConfig)
    }

    private fun startSuccessConfigFragment(
        deviceModel: DeviceModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        // No success screen opens if the device or its serial number is null.
        deviceModel?.serialNumber ?: return
        var currentGridMaxCurrent: Int? = null
        // A stored value of -1 means no grid current is pending. Any other value is read once and
        // the preference is reset to -1, so a stored 25 reaches this view model as 25 and a later
        // success screen gets null.
        ValretroPreferenceModel.installGridMaxCurrent.takeIf { it != -1 }?.let {
            currentGridMaxCurrent = it
            ValretroPreferenceModel.installGridMaxCurrent = -1
        }
        // The view model receives the active location from preferences, while the fragment below
        // receives this coordinator's serviceLocation field; the two can differ.
        val successFragmentModel = InfinityInstallConfigurationInitViewModel(
            activity.applicationContext,
            deviceModel,
            ValretroPreferenceModel.getActiveServiceLocation(),
            hasBuildHighLevelInApp,
            infinityHighLevelConfig,
            currentGridMaxCurrent
        )
        start(
            InstallSuccessFragment.newInstance(
                successFragmentModel,
                serviceLocation,
                this
            ),
            InstallSuccessFragment.TAG,
            true
        )
    }

    /**
     * A configuration result continues to the physical installation with its config, and it stops
     * silently if that config is null. A P1S1 recap either continues to the light status flow on
     * reinstall or restarts the app at NonLoggedActivity. Other view model types do nothing.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        when (viewModel) {
            is InfinityInstallConfigurationInitViewModel -> {
                val config = viewModel.infinityConfig ?: return
                startPhysicalInstallationFragment(viewModel.device, config)
            }
            is InstallP1S1ModuleRecapViewModel -> {
                if (coordinatorMode == InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) {
                    startLightStatusFragment(viewModel.device)
                } else {
                    val intent = Intent(activity, NonLoggedActivity::class.java)
                    // NEW_TASK together with CLEAR_TASK discards the current task's activities, so
                    // the user cannot navigate back into this installation.
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    activity.startActivity(intent)
                }
            }
        }
    }

    private fun startPhysicalInstallationFragment(
        device: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel? = null
    ) {
        // Each entry into the physical steps resets progress to step 1 of 15 and discards earlier
        // progress. Later physical screens and the wifi coordinator share this new instance.
        progressModel = GenericProgressModel(1, 15)
        val fragment = InstallPhysicalStartFragment.newInstance(
            deviceModel = device,
            serviceLocation = serviceLocation ?: ValretroPreferenceModel.getActiveServiceLocation(),
            infinityHighLevelConfig = infinityConfig,
            coordinatorMode = coordinatorMode,
            progress = progressModel
        )
        start(fragment, InstallPhysicalStartFragment.TAG, true)
    }

    override fun didTapNextOnInstallPhysicalFragment(
        device: DeviceModel,
        evChargingStationModel: EVChargingStationModelEnumModel?,
        infinityConfig: InfinityHighLevelConfigurationModel?
    ) {
        // The EV charging station model is not used by this coordinator.
        startPhysicalManualOverviewFragment(device, infinityConfig)
    }

    private fun startPhysicalManualOverviewFragment(
        device: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?
    ) {
        val fragment = InstallPhysicalManualOverviewFragment.newInstance(
            device = device,
            infinityHighLevelConfig = infinityConfig,
            serviceLocation = serviceLocation ?: ValretroPreferenceModel.getActiveServiceLocation(),
            coordinatorMode = coordinatorMode,
            progress = progressModel
        )
        start(fragment, InstallPhysicalManualOverviewFragment.TAG, true)
    }

    override fun openPhysicalManual(device: DeviceModel, manualResId: Int) {
        // The manual's resource id becomes the WebViewFragment's urlResId.
        startPhysicalManualFragment(device, manualResId)
    }

    private fun startPhysicalManualFragment(device: DeviceModel, localFileId: Int) {
        val fragment = WebViewFragment.newInstance(
            urlResId = localFileId,
            coordinator = this,
            coordinatorMode = coordinatorMode,
            device = device,
            mode = WebViewModeEnumModel.DEFAULT,
            progress = progressModel
        )
        start(fragment, WebViewFragment.TAG, true)
    }

    override fun didTapNextOnManualOverviewFragment(
        device: DeviceModel,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        // False when the config or its measurements are null, so such devices go straight to the
        // light status.
        val hasMIDSourceType =
            infinityHighLevelConfig?.measurements?.any { it.sourceType == SourceTypeEnumModel.MID }
                ?: false
        // A reinstall skips MID meter setup even when MID measurements exist.
        if (hasMIDSourceType && coordinatorMode != InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) {
            startMidMeterSetupFragment(device)
        } else {
            startLightStatusFragment(device)
        }
    }

    private fun startMidMeterSetupFragment(device: DeviceModel) {
        val fragment = InstallMidMeterSetupFragment.newInstance(
            device = device,
            serviceLocation = serviceLocation ?: ValretroPreferenceModel.getActiveServiceLocation(),
            progress = progressModel,
            coordinatorMode = coordinatorMode
        )
        start(fragment, InstallMidMeterSetupFragment.TAG, true)
    }

    /**
     * The detail screen receives only the measurement, not the device or location.
     */
    override fun didTapMidMeterSetupDetail(measurement: InfinityMeasurementModel) {
        startMidMeterSetupDetailFragment(measurement)
    }

    private fun startMidMeterSetupDetailFragment(measurement: InfinityMeasurementModel) {
        val fragment = InstallMidMeterSetupDetailFragment.newInstance(
            measurement = measurement,
            coordinatorMode = coordinatorMode,
            progress = progressModel
        )
        start(fragment, InstallMidMeterSetupDetailFragment.TAG, true)
    }

    override fun didSetupMIDMeters(device: DeviceModel) {
        // Finishing MID setup joins the same light status step as the path without MID meters.
        startLightStatusFragment(device)
    }

    private fun startHomeNameFragment(
        deviceModel: DeviceModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        // No name screen opens for a null device.
        deviceModel ?: return
        val nameFragment = InstallLocationNameFragment.newInstance(
            deviceModel = deviceModel,
            infinityConfig = infinityHighLevelConfig,
            progressViewModel = progressModel,
            coordinatorMode = coordinatorMode,
            serviceLocation = serviceLocation
        )
        start(nameFragment, InstallLocationNameFragment.TAG, true)
    }

    override fun didEnterNameForLocation(
        deviceModel: DeviceModel,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?
    ) {
        // The MAC address argument is dropped; only the device and config continue to the
        // coordinates screen.
        startHomeLocationFragment(deviceModel, infinityHighLevelConfig)
    }

    private fun startHomeLocationFragment(
        deviceModel: DeviceModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) {
        deviceModel ?: return
        val addressFragment = InstallLocationCoordinatesFragment.newInstance(
            deviceModel = deviceModel,
            infinityConfig = infinityHighLevelConfig,
            progressViewModel = progressModel,
            coordinatorMode = coordinatorMode,
            serviceLocation = serviceLocation
        )
        start(addressFragment, InstallLocationCoordinatesFragment.TAG, true)
    }

    override fun didEnterLocationCoordinates(
        deviceModel: DeviceModel,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?,
        serviceLocation: ServiceLocationModel?,
        chargingStationServiceLocation: ServiceLocationModel?
    ) {
        // Both location parameters are ignored: the field is replaced with the active location
        // from preferences, which all later screens and startSuccessConfigFragment's fragment then
        // use.
        this.serviceLocation = ValretroPreferenceModel.getActiveServiceLocation()
        if (deviceModel.type == DeviceTypeEnumModel.P1S1) {
            startP1S1ModuleConnectCablesFragment(deviceModel)
        } else {
            // startSuccessConfigFragment returns Unit, never null, so run executes only when the
            // config itself is null.
            infinityHighLevelConfig?.let {
                startSuccessConfigFragment(deviceModel, it)
            } ?: run {
                startHighLevelCoordinator(deviceModel)
            }
        }
    }

    /**
     * The fragment receives the device unchanged.
     */
    private fun startP1S1ModuleConnectCablesFragment(device: DeviceModel) {
        val fragment = P1S1ModuleConnectCablesFragment.newInstance(
            device,
            progressModel,
            coordinatorMode
        )
        start(fragment, P1S1ModuleConnectCablesFragment.getTAG(), true)
    }

    private fun startP1S1ModuleWallMountFragment(device: DeviceModel) {
        val fragment = P1S1ModuleWallMountFragment.newInstance(
            device,
            progressModel,
            coordinatorMode
        )
        start(fragment, P1S1ModuleWallMountFragment.getTAG(), true)
    }

    /**
     * The P1S1 chain runs from cables to wall mount to recap.
     */
    override fun didTapNextOnConnectCablesFragment(device: DeviceModel) {
        startP1S1ModuleWallMountFragment(device)
    }

    override fun didTapNextOnWallMountFragment(device: DeviceModel) {
        startP1S1ModuleSuccessFragment(device)
    }

    private fun startP1S1ModuleSuccessFragment(device: DeviceModel) {
        // Coupling is requested only when a location is known, the device is P1S1 and the mode is
        // not reinstall.
        if (serviceLocation != null && device.type == DeviceTypeEnumModel.P1S1) {
            if (coordinatorMode != InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) {
                shouldCoupleP1S1 = true
            }
        }
        // The recap screen gets the active location from preferences rather than the field.
        val activeServiceLocation =
            ValretroPreferenceModel.getActiveServiceLocation()
        val successFragmentModel =
            InstallP1S1ModuleRecapViewModel(
                activity.applicationContext,
                device,
                shouldCoupleP1S1
            )
        val fragment = InstallSuccessFragment.newInstance(
            successFragmentModel,
            activeServiceLocation,
            this
        )
        start(fragment, InstallSuccessFragment.TAG, true)
    }

    private fun startHighLevelCoordinator(deviceModel: DeviceModel) {
        // The child coordinator gets the current location field and, below, the same progress
        // instance before it starts.
        val highLevelCoordinator =
            InstallConfigurationCoordinator(activity, deviceModel, serviceLocation)
        highLevelCoordinator.apply {
            progressViewModel = progressModel
            start()
        }
    }

    override fun didTapNextOnInfinityInstallHighLevelOverview(
        device: DeviceModel,
        highLevelConfig: InfinityHighLevelConfigurationModel
    ) {
        infinityConfig = highLevelConfig
        when {
            // The first matching case wins: an empty list gives NO_MEASUREMENTS, otherwise any CT
            // measurement gives SHOULD_CONFIGURE_CT. A null list, or one with no CT such as [MID],
            // leaves the device state unchanged, while [MID, CT] gives SHOULD_CONFIGURE_CT.
            highLevelConfig.measurements?.isEmpty() == true -> {
                device.highLevelMeasurementSetupState =
                    HighLevelMeasurementSetupStateEnumModel.NO_MEASUREMENTS
            }
            infinityConfig?.measurements?.any { it.sourceType == SourceTypeEnumModel.CT } == true -> {
                device.highLevelMeasurementSetupState =
                    HighLevelMeasurementSetupStateEnumModel.SHOULD_CONFIGURE_CT
            }
        }
        // Marks that the high-level configuration was built in the app, and this flag is passed to
        // the success view model created next.
        hasBuildHighLevelInApp = true
        startSuccessConfigFragment(device, infinityConfig)
    }

    override fun didTapNextOnManualFragment(device: DeviceModel?) {
    }

    override fun didTapSuccessSecondaryButton() {
        // Returns to the entry tagged with the success fragment's TAG.
        back(InstallSuccessFragment.TAG)
    }

    override fun onCancel() {
        back(InstallSerialInputFragment.TAG)
    }

    private fun startLightStatusFragment(device: DeviceModel) {
        // The local value shadows the field and falls back to the stored active location.
        val serviceLocation = this.serviceLocation ?: ValretroPreferenceModel.getActiveServiceLocation()
        val installLightEmittingMode =
            if (coordinatorMode == InstallCoordinatorModeEnumModel.REINSTALL_MONITOR) InstallLightEmittingMode.REINSTALL_MONITOR else InstallLightEmittingMode.DEFAULT
        val installWifiCoordinator = InstallWifiCoordinator(
            activity,
            device,
            serviceLocation,
            progressModel,
            installLightEmittingMode
        )
        // The rest of the flow is handed to the wifi coordinator together with the shared progress
        // model.
        installWifiCoordinator.start()
    }

}
