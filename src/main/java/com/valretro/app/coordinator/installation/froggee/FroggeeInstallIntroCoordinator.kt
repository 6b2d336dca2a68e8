/*
 * Drives the Froggee intro flow: a welcome or stand-alone screen, then material, batteries and
 * scan, then a branch on location and mode, then naming and success. The success button hands off
 * to `FroggeeInstallChannelSetupCoordinator`. The mode is fixed at construction from the
 * location's device type. `start` creates a progress model that every screen shares; within this
 * class only `didSelectPeripheral` raises its step. With no service location, the scanned device
 * passes through building type, location name and coordinates screens before naming.
 * `froggeeModel` is built only when a name is entered, and the success button reads it.
 */
package com.valretro.app.coordinator.installation.froggee

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallBuildingTypeFragment
import com.valretro.app.fragment.installation.energy.init.InstallBuildingTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentModeEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallLocationCoordinatesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragment
import com.valretro.app.fragment.installation.energy.init.InstallLocationNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallBatteriesFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallBatteriesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallLinkWithMonitorFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallLinkWithMonitorNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallMaterialFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallMaterialFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallNameFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallScanFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallStandAloneFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallStandAloneFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallWelcomeFragment
import com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallWelcomeFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallFroggeeSuccessViewModel

/**
 * Coordinator for the Froggee installation intro flow
 */
class FroggeeInstallIntroCoordinator(
    activity: BaseActivity,
    val serviceLocation: ServiceLocationModel? = null,
) : BaseCoordinator(activity),
    FroggeeInstallWelcomeFragmentNavigationCoordinator,
    FroggeeInstallStandAloneFragmentNavigationCoordinator,
    FroggeeInstallMaterialFragmentNavigationCoordinator,
    FroggeeInstallBatteriesFragmentNavigationCoordinator,
    FroggeeInstallScanFragmentNavigationCoordinator,
    FroggeeInstallLinkWithMonitorNavigationCoordinator,
    InstallBuildingTypeFragmentNavigationCoordinator,
    InstallLocationNameFragmentNavigationCoordinator,
    InstallLocationCoordinatesFragmentNavigationCoordinator,
    FroggeeInstallNameFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    // The mode of the installation
    private var mode: FroggeeInstallIntroCoordinatorModeEnumModel =
        if (serviceLocation?.deviceType == null) {
            // No location, or a location with no device type, gives `STAND_ALONE`.
            FroggeeInstallIntroCoordinatorModeEnumModel.STAND_ALONE
        } else if (serviceLocation.deviceType?.isConnectMonitor() == true ||
            serviceLocation.deviceType == DeviceTypeEnumModel.P1S1
        ) {
            // A device type for which `isConnectMonitor()` is true, or `P1S1`, gives this mode;
            // for example, a location typed `P1S1` lands here.
            FroggeeInstallIntroCoordinatorModeEnumModel.STAND_ALONE_WITH_UNSUPPORTED_MONITOR
        } else {
            // Any other device type gives `NOT_STAND_ALONE`, the only mode that later leads to the
            // link-with-monitor screen.
            FroggeeInstallIntroCoordinatorModeEnumModel.NOT_STAND_ALONE
        }

    // The progress of the installation flow
    lateinit var froggeeInstallIntroProgress: GenericProgressModel

    // The model of the froggee
    private var froggeeModel: FroggeeModel? = null

    override fun start() {
        super.start()

        // Both cases start at step 1. `STAND_ALONE` opens on the stand-alone screen with 8 total
        // steps; the other two modes open on the welcome screen with 7.
        if (mode == FroggeeInstallIntroCoordinatorModeEnumModel.STAND_ALONE) {
            froggeeInstallIntroProgress = GenericProgressModel(1, 8)
            startFroggeeInstallStandAloneFragment()
        } else {
            froggeeInstallIntroProgress = GenericProgressModel(1, 7)
            startFroggeeInstallWelcomeFragment()
        }
    }

    override fun didTapNextOnFroggeeInstallWelcome() {
        startFroggeeMaterialFragment()
    }

    /**
     * Both entry screens converge on the material screen, so the flow is the same from here to
     * scan.
     */
    override fun didTapNextOnFroggeeInstallStandAlone() {
        startFroggeeMaterialFragment()
    }

    override fun didTapNextOnFroggeeInstallMaterial() {
        startFroggeeBatteriesFragment()
    }

    override fun didTapNextOnFroggeeInstallBatteries() {
        startFroggeeScanFragment()
    }

    /**
     * The `isStandAlone` chosen on the link screen is passed through to naming and ends up in the
     * `FroggeeModel`.
     */
    override fun didTapNextOnLinkWithMonitor(serialNumber: String?, macAddress: String?, isStandAlone: Boolean) {
        startFroggeeNameFragment(serialNumber, macAddress, isStandAlone)
    }

    override fun didSelectPeripheral(serialNumber: String?, macAddress: String?) {
        // The step is raised on every call, before the branches below. This includes a null serial
        // with no location, which pushes no screen.
        froggeeInstallIntroProgress.currentStep += 1

        // Without a location a `DeviceModel` needs a serial, so a null serial leaves the user on
        // the scan screen.
        if (serviceLocation == null) {
            if (serialNumber != null) {
                // The device is built with the default id and typed as FROGGEE, and the
                // scanned serial goes in the last field.
                startBuildingTypeFragment(DeviceModel(type = DeviceTypeEnumModel.FROGGEE, serialNumber = serialNumber), macAddress)
            }
        } else if (mode != FroggeeInstallIntroCoordinatorModeEnumModel.NOT_STAND_ALONE) {
            // With a location, `STAND_ALONE` and `STAND_ALONE_WITH_UNSUPPORTED_MONITOR` skip
            // linking and name the Froggee as stand-alone.
            startFroggeeNameFragment(serialNumber, macAddress, true)
        } else {
            // Only `NOT_STAND_ALONE` reaches the link screen, where the user decides whether the
            // Froggee stays stand-alone.
            startFroggeeLinkWithMonitorFragment(serialNumber, macAddress)
        }
    }

    /**
     * The Froggee MAC is carried through the building type, location name and coordinates screens
     * so that `didEnterLocationCoordinates` can hand it to naming. All three screens run in
     * `INSTALL_MONITOR` mode.
     */
    private fun startBuildingTypeFragment(device: DeviceModel, froggeeMacAddress: String?) {
        start(
            InstallBuildingTypeFragment.newInstance(
                froggeeInstallIntroProgress, InstallCoordinatorModeEnumModel.INSTALL_MONITOR,
                device, froggeeMacAddress, null, serviceLocation
            ),
            InstallBuildingTypeFragment.TAG,
            true
        )
    }

    /**
     * `infinityConfig` is ignored; only the device and the MAC move on.
     */
    override fun didSelectBuildingType(
        device: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?
    ) {
        startLocationNameFragment(device, froggeeMacAddress)
    }

    private fun startLocationNameFragment(deviceModel: DeviceModel, froggeeMacAddress: String?) {
        start(
            InstallLocationNameFragment.newInstance(
                deviceModel, null, froggeeMacAddress, null, froggeeInstallIntroProgress,
                coordinatorMode = InstallCoordinatorModeEnumModel.INSTALL_MONITOR, serviceLocation = serviceLocation
            ),
            InstallLocationNameFragment.TAG,
            true
        )
    }

    /**
     * Pushes the coordinates screen in its `DEFAULT` mode, again carrying the device and the MAC.
     */
    override fun didEnterNameForLocation(
        deviceModel: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?
    ) {
        start(
            InstallLocationCoordinatesFragment.newInstance(
                deviceModel, null, null, froggeeMacAddress, null, froggeeInstallIntroProgress,
                InstallCoordinatorModeEnumModel.INSTALL_MONITOR, InstallLocationCoordinatesFragmentModeEnumModel.DEFAULT,
                serviceLocation = serviceLocation
            ),
            InstallLocationCoordinatesFragment.TAG,
            true
        )
    }

    /**
     * The `serviceLocation` parameter shadows the field only inside this body and is unused, as is
     * `chargingStationServiceLocation`. Naming still reads the field, which is null on this path
     * because only the null-location branch pushes the building type screen.
     */
    override fun didEnterLocationCoordinates(
        deviceModel: DeviceModel,
        infinityConfig: InfinityHighLevelConfigurationModel?,
        froggeeMacAddress: String?,
        serviceLocation: ServiceLocationModel?,
        chargingStationServiceLocation: ServiceLocationModel?
    ) {
        // The serial comes from the `DeviceModel` built in `didSelectPeripheral`, and this path
        // always names the Froggee as stand-alone.
        startFroggeeNameFragment(deviceModel.serialNumber, froggeeMacAddress, true)
    }

    private fun startFroggeeLinkWithMonitorFragment(serialNumber: String?, macAddress: String?) {
        start(
            FroggeeInstallLinkWithMonitorFragment.newInstance(
                serviceLocation, serialNumber, macAddress, froggeeInstallIntroProgress
            ),
            FroggeeInstallLinkWithMonitorFragment.TAG,
            true
        )
    }

    private fun startSuccessFragment(
        serialNumber: String?,
        macAddress: String?,
        isStandAlone: Boolean,
        name: String?
    ) {
        // Replaced on each call, so if naming is repeated the latest name wins when the success
        // button later reads this field.
        froggeeModel = FroggeeModel(null, name, serialNumber, macAddress, null, isStandAlone)

        start(
            InstallSuccessFragment.newInstance(
                InstallFroggeeSuccessViewModel(
                    activity.applicationContext, froggeeModel
                ),
                serviceLocation,
                this
            ),
            InstallSuccessFragment.TAG,
            true
        )
    }

    /**
     * Cancel from any screen of this flow calls `clearBackStack` instead of popping to a tag.
     */
    override fun onCancel() {
        clearBackStack()
    }

    override fun didTapSuccessSecondaryButton() { }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Does nothing while `froggeeModel` is null, that is, before `didEnterFroggeeName` has
        // run.
        froggeeModel?.let {
            FroggeeInstallChannelSetupCoordinator(
                activity,
                false,
                serviceLocation,
                it
            ).start()
        }
    }

    private fun startFroggeeInstallStandAloneFragment() {
        start(
            FroggeeInstallStandAloneFragment.newInstance(serviceLocation, froggeeInstallIntroProgress),
            FroggeeInstallStandAloneFragment.getTAG(),
            true
        )
    }

    private fun startFroggeeInstallWelcomeFragment() {
        start(
            FroggeeInstallWelcomeFragment.newInstance(serviceLocation, froggeeInstallIntroProgress),
            FroggeeInstallWelcomeFragment.getTAG(),
            true
        )
    }

    private fun startFroggeeMaterialFragment() {
        start(
            FroggeeInstallMaterialFragment.newInstance(serviceLocation, froggeeInstallIntroProgress),
            FroggeeInstallMaterialFragment.TAG,
            true
        )
    }

    private fun startFroggeeBatteriesFragment() {
        start(
            FroggeeInstallBatteriesFragment.newInstance(serviceLocation, froggeeInstallIntroProgress),
            FroggeeInstallBatteriesFragment.TAG,
            true
        )
    }

    private fun startFroggeeScanFragment() {
        start(
            FroggeeInstallScanFragment.newInstance(serviceLocation, froggeeInstallIntroProgress),
            FroggeeInstallScanFragment.TAG,
            true
        )
    }

    /**
     * Reached from three places: the link screen, a stand-alone selection with a location, and
     * coordinates entry.
     */
    private fun startFroggeeNameFragment(serialNumber: String?, macAddress: String?, isStandAlone: Boolean) {
        start(
            FroggeeInstallNameFragment.newInstance(
                serviceLocation, serialNumber, macAddress, isStandAlone, froggeeInstallIntroProgress
            ),
            FroggeeInstallNameFragment.TAG,
            true
        )
    }

    /**
     * The last step before success; the `FroggeeModel` built here is what the success button
     * passes to channel setup.
     */
    override fun didEnterFroggeeName(serialNumber: String?, macAddress: String?, isStandAlone: Boolean, name: String) {
        startSuccessFragment(serialNumber, macAddress, isStandAlone, name)
    }
}
