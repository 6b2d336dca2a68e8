/*
 * Runs the charging-station installation as a chain of fragments, each started here and moving on
 * through the navigation callback it calls back on this coordinator. A multisite helpdesk user
 * with more than one organization first picks an organization. Everyone then goes through serial
 * input, location name and coordinates, then star-delta selection or physical start, then the
 * manual, and finally hands off to InstallWifiCoordinator. The scan callback fills chargingStation
 * and may replace device, and the coordinates callback fills serviceLocation. Later steps read
 * those fields, so the callbacks must arrive in this order.
 */
package com.valretro.app.coordinator.logged.evline

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.installation.InstallLightEmittingMode
import com.valretro.app.coordinator.installation.InstallWifiCoordinator
import com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragment
import com.valretro.app.fragment.installation.energy.InstallOrganizationSelectorFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeFragment
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeModeEnumModel
import com.valretro.app.fragment.installation.energy.InstallationUnsupportedTypeNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentModeEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragment
import com.valretro.app.fragment.installation.infinity.InstallPhysicalStartFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationStarDeltaFragment
import com.valretro.app.fragment.logged.evline.installation.EVInstallationStarDeltaFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsEmptyFragment
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.fragment.nonlogged.WebViewFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WebViewModeEnumModel
import com.valretro.app.model.ChildServiceLocationModel
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.UserTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.organizations
import com.valretro.app.storage.userType
import com.valretro.app.view.progress.GenericProgressModel

/**
 * Implements each navigation interface its fragments call back on; installMode picks the
 * light-emitting mode at hand-off and evChargingStationModel is forwarded to the serial input
 * step.
 */
class EVInstallationCoordinator(
    activity: BaseActivity,
    val installMode: InstallCoordinatorModeEnumModel = InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION,
    val evChargingStationModel: EVChargingStationModelEnumModel? = null
) : BaseCoordinator(activity),
    InstallLocationNameFragmentNavigationCoordinator,
    InstallLocationCoordinatesFragmentNavigationCoordinator,
    InstallSerialInputFragmentNavigationCoordinator,
    InstallPhysicalStartFragmentNavigationCoordinator,
    WebViewFragmentNavigationCoordinator,
    InstallationUnsupportedTypeNavigationCoordinator,
    EVInstallationStarDeltaFragmentNavigationCoordinator,
    InstallOrganizationSelectorFragmentNavigationCoordinator {

    /**
     * Assigned in start before any fragment is created; building a fragment before start throws
     * because the property is lateinit.
     */
    lateinit var evInstallationProgress: GenericProgressModel
    /**
     * Overwritten with installMode in start and read only when mapping to the light-emitting mode;
     * the default matters only if start was never called.
     */
    var mode: InstallCoordinatorModeEnumModel? = InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION

    /**
     * Stays null until didScanChargingStation; later steps use safe calls, so a missing station
     * yields a null model and a null manual resource id.
     */
    private var chargingStation: EVChargingStationModel? = null
    /**
     * Still null when the serial input fragment is first built, because it is set only once
     * coordinates are entered.
     */
    private var serviceLocation: ServiceLocationModel? = null

    /**
     * Default device used until a scanned station has a connect-monitor module and a serial
     * number, which replaces it.
     */
    private var device = DeviceModel(
        type = DeviceTypeEnumModel.AC_CAR_CHARGE_CONTROLLER
    )

    override fun start() {
        super.start()
        mode = installMode
        // Both conditions must hold: a non-helpdesk user with three organizations skips the
        // selector and gets the first organization, and an empty list gives a null organization.
        if (
            ValretroPreferenceModel.organizations.size > 1 &&
            ValretroPreferenceModel.userType == UserTypeEnumModel.MULTISITE_HELPDESK
        ) {
            // The total of 13 is one more than the 12 below, which counts the extra organization
            // selector step.
            evInstallationProgress = GenericProgressModel(0, 13)
            this.startOrganizationSelectorFragment()
        } else {
            evInstallationProgress = GenericProgressModel(0, 12)
            this.startSerialScanFragment(
                device = this.device,
                evChargingStationModel = evChargingStationModel,
                organization = ValretroPreferenceModel.organizations.firstOrNull()
            )
        }
    }

    /**
     * Shows the organization selector with the shared progress and the active service location;
     * the choice comes back through didSelectOrganization.
     */
    private fun startOrganizationSelectorFragment() =
        this.start(
            InstallOrganizationSelectorFragment.newInstance(
                evInstallationProgress,
                installMode,
                this,
                ValretroPreferenceModel.activeServiceLocation
            ),
            InstallOrganizationSelectorFragment.TAG,
            true
        )

    /**
     * Continues with the current device field and the chosen organization, the same serial step as
     * the direct path in start.
     */
    override fun didSelectOrganization(organization: OrganizationModel) = startSerialScanFragment(
        device = device,
        evChargingStationModel = evChargingStationModel,
        organization = organization
    )

    /**
     * Reads the chargingStation and device fields that didScanChargingStation has just set.
     */
    private fun showNameFragment() =
        start(
            InstallLocationNameFragment.newInstance(
                deviceModel = device,
                chargingStation = chargingStation,
                progressViewModel = evInstallationProgress,
                coordinatorMode = InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION,
                serviceLocation = ValretroPreferenceModel.activeServiceLocation,
                coordinator = this
            ),
            InstallLocationNameFragment.TAG,
            addToBackStack = true
        )

    /**
     * Ignores the infinity config and MAC address and forwards the device it receives.
     */
    override fun didEnterNameForLocation(
        deviceModel: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?
    ) = showLocationCoordinatesFragment(deviceModel)

    /**
     * The parameter shadows the device field, so the fragment gets the device handed back by the
     * name step.
     */
    private fun showLocationCoordinatesFragment(device: DeviceModel) =
        start(
            InstallLocationCoordinatesFragment.newInstance(
                deviceModel = device,
                coordinator = this,
                chargingStation = chargingStation,
                progressViewModel = evInstallationProgress,
                coordinatorMode = installMode,
                mode = InstallLocationCoordinatesFragmentModeEnumModel.CHARGING_STATION,
                serviceLocation = ValretroPreferenceModel.activeServiceLocation
            ),
            InstallLocationCoordinatesFragment.TAG,
            addToBackStack = true
        )

    override fun didEnterLocationCoordinates(
        deviceModel: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?,
        serviceLocation: ServiceLocationModel?,
        chargingStationServiceLocation: ServiceLocationModel?
    ) {
        // Keeps the parent service location for the serial step, the star-delta step and the Wi-Fi
        // hand-off.
        this.serviceLocation = serviceLocation
        // With no charging-station location, the station keeps its name and location; with no
        // station, the safe calls do nothing.
        chargingStationServiceLocation?.let {
            chargingStation?.name = it.name
            chargingStation?.serviceLocation = ChildServiceLocationModel(
                id = it.id,
                name = it.name,
                organization = it.organization
            )
        }

        // Only an EV wall home model set to three phase needs star-delta; a single-phase wall home
        // or a null station goes straight to physical start.
        if (
            chargingStation?.model?.isEVWallHome() == true &&
            chargingStation?.phase == InstallConfigurationPhaseSetupEnumModel.THREE
        ) {
            showSelectStarDeltaFragment(deviceModel, chargingStation, this.serviceLocation)
        } else {
            showPhysicalStartFragment(chargingStation?.model)
        }
    }

    /**
     * Uses the device field, not the device passed to the coordinates callback.
     */
    private fun showPhysicalStartFragment(evChargingStationModel: EVChargingStationModelEnumModel?) =
        start(
            InstallPhysicalStartFragment.newInstance(
                deviceModel = device,
                serviceLocation = ValretroPreferenceModel.activeServiceLocation,
                coordinator = this,
                coordinatorMode = InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION,
                progress = evInstallationProgress,
                evChargingStationModel = evChargingStationModel
            ),
            InstallPhysicalStartFragment.TAG,
            addToBackStack = true
        )

    /**
     * The model and infinity config are ignored; the next step reads the station model from the
     * field.
     */
    override fun didTapNextOnInstallPhysicalFragment(
        deviceModel: DeviceModel,
        evChargingStationModel: EVChargingStationModelEnumModel?,
        infinityHighLevelConfig: InfinityHighLevelConfigurationModel?
    ) = showManualFragment(deviceModel)

    private fun showSelectStarDeltaFragment(
        deviceModel: DeviceModel,
        chargingStation: EVChargingStationModel?,
        serviceLocation: ServiceLocationModel?
    ) = start(
        EVInstallationStarDeltaFragment.newInstance(
            progress = evInstallationProgress,
            device = deviceModel,
            chargingStation = chargingStation,
            serviceLocation = serviceLocation,
            coordinator = this
        ),
        EVInstallationStarDeltaFragment.TAG,
        addToBackStack = true
    )


    /**
     * The chosen phase type is not stored here; the flow continues to physical start with the
     * station's model.
     */
    override fun didSelectStarDelta(
        device: DeviceModel,
        chargingStation: EVChargingStationModel?,
        phaseType: InfinityPhaseTypeEnumModel
    ) = showPhysicalStartFragment(chargingStation?.model)

    /**
     * urlResId is null when no station was scanned or its model is missing.
     */
    private fun showManualFragment(device: DeviceModel) =
        start(
            WebViewFragment.newInstance(
                urlResId = chargingStation?.model?.getManualResId(),
                coordinator = this,
                coordinatorMode = InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION,
                device = device,
                mode = WebViewModeEnumModel.FLOW,
                progress = evInstallationProgress
            ),
            WebViewFragment.TAG,
            addToBackStack = true
        )

    /**
     * A null device ends the flow here with nothing shown.
     */
    override fun didTapNextOnManualFragment(device: DeviceModel?) {
        device?.let { showLightEmittingCoordinator(it) }
    }

    /**
     * Arguments are positional and must match the order newInstance declares; serviceLocation
     * comes from the field, which is null before coordinates are entered.
     */
    private fun startSerialScanFragment(
        device: DeviceModel,
        evChargingStationModel: EVChargingStationModelEnumModel?,
        organization: OrganizationModel?
    ) =
        this.start(
            InstallSerialInputFragment.newInstance(
                device,
                evInstallationProgress,
                this,
                installMode,
                organization,
                serviceLocation,
                evChargingStationModel
            ),
            InstallSerialInputFragment.TAG,
            true
        )

    /**
     * Required by the serial input interface; in this flow only the charging-station and
     * unsupported-type callbacks continue.
     */
    override fun didScanEnergyMonitor(
        deviceModel: DeviceModel,
        linkedOrganization: OrganizationModel?
    ) {
        // not relevant
    }

    override fun didScanGasWaterMonitor(deviceModel: DeviceModel) {
        // not relevant
    }

    override fun didScanProPlusMonitor(deviceModel: DeviceModel) {
        // not relevant
    }

    private fun showLightEmittingCoordinator(device: DeviceModel) {
        // Only the parent-service-location mode maps to its own value; a null or any other mode
        // falls back to INSTALL_CHARGING_STATION.
        val mode = when (this.mode) {
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION -> InstallLightEmittingMode.INSTALL_CHARGING_STATION
            InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL -> InstallLightEmittingMode.INSTALL_CHARGING_STATION_AND_PARENT_SL
            else -> InstallLightEmittingMode.INSTALL_CHARGING_STATION
        }

        // Overwrites the device serial, set earlier from the station serial, with the
        // connect-monitor module's own serial when it has one; if there are no modules or none
        // match, the serial is unchanged.
        chargingStation?.modules?.firstOrNull { it.type?.isConnectMonitor() == true }?.let {
            it.serialNumber?.let { serialNumber -> device.serialNumber = serialNumber }
        }

        // Hands the same progress model to the next coordinator, so its count continues from the
        // steps already done.
        InstallWifiCoordinator(
            activity = activity,
            device = device,
            serviceLocation = serviceLocation,
            progressModel = evInstallationProgress,
            mode = mode,
            chargingStation = chargingStation
        ).start()
    }

    /**
     * Uses its own one-of-one progress instead of the flow's progress model.
     */
    override fun didEnterUnsupportedType() {
        start(
            InstallationUnsupportedTypeFragment.newInstance(
                progress = GenericProgressModel(1, 1),
                mode = InstallationUnsupportedTypeModeEnumModel.SCAN_CHARGING_STATION,
                serviceLocation = serviceLocation
            ) ,
            InstallationUnsupportedTypeFragment.TAG,
            true
        )
    }

    override fun didScanChargingStation(
        chargingStation: EVChargingStationModel,
        organization: OrganizationModel?
    ) {
        this.chargingStation = chargingStation
        // The device is replaced only when a connect-monitor module with a non-null type exists
        // and the station has a serial number; it takes the module's type but the station's
        // serial, otherwise the previous device stays.
        chargingStation.modules?.firstOrNull { it.type?.isConnectMonitor() == true }?.let { module ->
            module.type?.let { type ->
                chargingStation.serialNumber?.let { serialNumber ->
                    device = DeviceModel(
                        type = type,
                        serialNumber = serialNumber
                    )
                    // Set after construction because the constructor call passes only type and
                    // serial number.
                    device.organization = organization
                }
            }
        }

        // Always continues to the name step, whether or not the device was replaced.
        showNameFragment()
    }

    /**
     * The first tag that exists wins, in the order selector, add-device, empty stations; the
     * serial input fragment is the fallback target.
     */
    override fun onCancel() {
        if (exists(InstallOrganizationSelectorFragment.TAG)) {
            back(InstallOrganizationSelectorFragment.TAG)
        } else if (exists(ETCAddDeviceFragment.TAG)) {
            back(ETCAddDeviceFragment.TAG)
        } else if (exists(EVLineStationsEmptyFragment.TAG)) {
            back(EVLineStationsEmptyFragment.TAG)
        } else {
            back(InstallSerialInputFragment.TAG)
        }
    }

}
