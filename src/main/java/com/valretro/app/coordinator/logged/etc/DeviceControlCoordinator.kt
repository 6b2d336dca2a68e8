/*
 * Serves as the navigation coordinator behind the smart-devices screens: start pushes the device
 * overview, and the overview, device-control, EV-line and optimization-strategy fragments report
 * taps back here through the four interfaces it implements. Each callback either pushes one more
 * fragment inside this coordinator with start(fragment, TAG, true) or builds a new child
 * coordinator (detail, add device, add scene, load management) and starts it. The only state it
 * reads besides its arguments is the activity's fragment managers, used to find the overview or
 * control fragment already on screen, and the stored flag for whether any home-control devices
 * exist.
 */
package com.valretro.app.coordinator.logged.etc

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddSceneCoordinator
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.etc.ETCControlFragment
import com.valretro.app.fragment.logged.homecontrol.devices.DeviceControlNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.DevicesControlTypeEnumModel
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragment
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragment
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.OptimizationStrategyFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.OptimizationStrategyFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.SelectOutputModuleConfigurationBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.SelectOutputModuleConfigurationBottomSheetFragmentListener
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel

/**
 * Has no fields of its own; everything it needs comes from the callback arguments, the inherited
 * activity or the fragment managers, so one instance can serve many fragments in turn.
 */
class DeviceControlCoordinator(activity: BaseActivity) : BaseCoordinator(activity),
    SmartDevicesOverviewFragmentNavigationCoordinator,
    DeviceControlNavigationCoordinator,
    EVLineSmartDevicesFragmentNavigationCoordinator,
    OptimizationStrategyFragmentNavigationCoordinator {

    /**
     * Calls the base start before pushing the first fragment, so the overview is added only after
     * the base coordinator has done its own setup.
     */
    override fun start() {
        super.start()
        showSmartDevicesOverviewFragment()
    }

    private fun showSmartDevicesOverviewFragment() {
        // Shows the overview with the ALL type, so no device category is filtered out when the
        // flow opens.
        start(SmartDevicesOverviewFragment.newInstance(DevicesControlTypeEnumModel.ALL), SmartDevicesOverviewFragment.TAG, true)
    }

    override fun onGotoDeviceDetail(device: BaseHomeControlModel) {
        HomeControlDetailCoordinator(activity, device).start()
    }

    override fun didTapAddFavourite() {
        // Switches the control fragment to its all tab when it is on screen. If it is not, find
        // gives null and the switch is skipped. A new coordinator then pushes its own overview
        // instead.
        val controlFragment = find(ETCControlFragment.TAG) as? ETCControlFragment
        if (controlFragment != null) controlFragment.openAllTab() else DeviceControlCoordinator(activity).start()
    }

    override fun onGotoSelectOutputModuleConfiguration(control: OutputModuleControlModel, currentStateValue: String?) {
        // The block runs with the configuration list, control id and serial number handed over by
        // safeLet, and the listener below captures the id and serial number for its later update.
        safeLet(control.configurations, control.id, control.serialNumber) { configurations, controlId, serialNumber ->
            // get the current configuration or the latest selected, if it can be found in the list
            var selected = configurations.firstOrNull { it.current == true }
            currentStateValue?.let { value ->
                configurations.firstOrNull { it.id == value }?.let { selected = it }
            }

            SelectOutputModuleConfigurationBottomSheetFragment.newInstance(
                R.string.home_control_output_module_select_configuration,
                selected,
                configurations,
                object : SelectOutputModuleConfigurationBottomSheetFragmentListener {
                    override fun onUpdate(selected: OutputModuleConfigurationModel) {
                        // set the control based on the given output module configuration
                        val overviewFragment = activity.supportFragmentManager.findFragmentByTag(SmartDevicesOverviewFragment.TAG)
                        // update the overview fragment directly, or otherwise the one nested in the control fragment
                        (overviewFragment as? SmartDevicesOverviewFragment)?.updateOutputModuleConfiguration(selected, controlId, serialNumber)
                            ?: (activity.supportFragmentManager.findFragmentByTag(ETCControlFragment.TAG)
                                ?.childFragmentManager?.fragments?.get(0) as? SmartDevicesOverviewFragment)?.updateOutputModuleConfiguration(
                                selected, controlId, serialNumber
                            )
                        // The sheet is dismissed whether or not either lookup found an overview to
                        // update.
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectOutputModuleConfigurationBottomSheetFragment.TAG))
                    }
                }).show(activity.supportFragmentManager, SelectOutputModuleConfigurationBottomSheetFragment.TAG)
        }
    }

    override fun onGotoAddDevice() {
        ETCAddDeviceCoordinator(activity).start()
    }

    override fun onGotoAddScene() {
        // hasDevices is read from preferences at tap time, so it reflects the stored value at that
        // moment and not when this coordinator was built.
        HomeControlAddSceneCoordinator(activity, hasDevices = ValretroPreferenceModel.hasHomeControlDevices).start()
    }

    override fun onGotoEVLineSmartDevices(smartDeviceId: String) {
        start(EVLineSmartDevicesFragment.newInstance(smartDeviceId), EVLineSmartDevicesFragment.TAG, true)
    }

    override fun didTapManual(manualUrlResId: Int) {
        // The manual is passed as a string resource id, and WebViewFragment gets it through its
        // urlResId parameter.
        start(
            WebViewFragment.newInstance(
                urlResId = manualUrlResId
            ), WebViewFragment.TAG, true
        )
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }

    /**
     * A charger without loadManagement goes through the DEVICES setup flow; one that already has
     * it opens the SCHEDULES flow. For example, a freshly added charger whose loadManagement is
     * null is sent to setup first. Both branches start the same coordinator class and differ only
     * in the flow enum.
     */
    override fun didTapManageSchedules(carCharger: SmartDeviceModel) {
        if (carCharger.loadManagement == null) {
            showSmartChargingSetupFragment(carCharger)
        } else {
            showSmartChargingSchedulesFragment(carCharger)
        }
    }

    private fun showSmartChargingSetupFragment(carCharger: SmartDeviceModel) {
        ETCLoadManagementSetupCoordinator(activity, ETCLoadManagementSetupCoordinatorFlowEnumModel.DEVICES, carCharger).start()
    }

    private fun showSmartChargingSchedulesFragment(carCharger: SmartDeviceModel) {
        ETCLoadManagementSetupCoordinator(activity, ETCLoadManagementSetupCoordinatorFlowEnumModel.SCHEDULES, carCharger).start()
    }

    override fun onGotoOptimizationStrategy(carChargerId: String) {
        // The charger id is the only input the strategy fragment receives.
        start(OptimizationStrategyFragment.newInstance(carChargerId), OptimizationStrategyFragment.TAG, true)
    }


}
