/*
 * Opens the detail screen that fits a home-control device, then handles the navigation requests
 * those screens make. start() works from one of two inputs. If a device model was passed to the
 * constructor, its subtype decides which screen opens. Otherwise the CoordinatorData fields
 * (valueId, value, serialNumber) decide. Each show helper pushes one fragment onto the back stack
 * under that fragment's TAG. Later callbacks rely on those tags to find a screen that is already
 * showing, to hand it a bottom-sheet selection, or to go back to it. The smart-charging and
 * automation flows are not pushed here; they are handed off to new coordinators built on the same
 * activity.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.R
import com.valretro.app.safeLet
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataSmartDeviceTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationSceneDetailCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlBatteryChannelsSelectFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlOutputModuleStatesFragment
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragment
import com.valretro.app.fragment.logged.homecontrol.devices.detail.BatteryDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.detail.BatteryDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.detail.OutputModuleControlDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.detail.OutputModuleControlDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ValretroSwitchDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.detail.ThermostatDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerLedControllerDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesSelectFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.SelectOutputModuleConfigurationBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.SelectOutputModuleConfigurationBottomSheetFragmentListener
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugBrandEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel

/**
 * The optional device is a constructor property, but the data that start() falls back on comes
 * from the base class. The four interfaces make this coordinator the navigation target for the
 * comfort plug, battery, output module and EV line charger detail screens.
 */
class HomeControlDetailCoordinator(
    activity: BaseActivity,
    val device: BaseHomeControlModel? = null,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data),
    ComfortPlugDetailNavigationCoordinator,
    BatteryDetailNavigationCoordinator,
    OutputModuleControlDetailNavigationCoordinator,
    EVLineCarChargerDetailFragmentNavigationCoordinator {

    /**
     * The device wins over data. Data is read only when no device was given.
     */
    override fun start() {
        super.start()

        if (device != null) {
            showDeviceDetailFragment(device)
        } else {
            data?.let {
                showDeviceDetailFragment(it)
                // Once data has been turned into a screen it is cleared. If device is also null, a
                // second call to start() shows nothing instead of pushing the same detail screen
                // again.
                data = null
            }
        }
    }

    /**
     * valueId and value must both be non-null, or nothing is shown. value picks the screen through
     * enumForValue, and valueId is the id given to that screen. Any type not listed falls into the
     * empty else branch and shows nothing.
     */
    private fun showDeviceDetailFragment(data: CoordinatorData) {
        safeLet(data.valueId, data.value) { valueId, value ->
            when (CoordinatorDataSmartDeviceTypeEnumModel.enumForValue(value)) {
                CoordinatorDataSmartDeviceTypeEnumModel.SMART_DEVICE ->
                    showSmartDeviceDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.COMFORT_PLUG ->
                    showComfortPlugDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.VALRETRO_SWITCH ->
                    showValretroSwitchDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.CAR_CHARGER ->
                    showCarChargerDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.EV_LINE_CAR_CHARGER ->
                    showEVLineCarChargerDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.THERMOSTAT ->
                    showThermostatDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.BATTERY ->
                    showBatteryDetailFragment(valueId)
                // An output module also needs a serialNumber. Without one, nothing is shown for
                // this type.
                CoordinatorDataSmartDeviceTypeEnumModel.OUTPUT_MODULE ->
                    data.serialNumber?.let {
                        showOutputModuleDetailFragment(it, valueId)
                    }
                // LED maps to the car charger LED controller screen, and WASHING_MACHINE maps to
                // the screen for smart devices with a switch.
                CoordinatorDataSmartDeviceTypeEnumModel.LED ->
                    showCarChargerLedControllerDetailFragment(valueId)
                CoordinatorDataSmartDeviceTypeEnumModel.WASHING_MACHINE ->
                    showSmartDeviceWithSwitchDetailFragment(valueId)
                else -> {}
            }
        }
    }

    /**
     * This variant works from a device model. Only the five subtypes handled below show a screen;
     * any other subtype does nothing. Battery and smart device models with a null id are skipped.
     */
    private fun showDeviceDetailFragment(device: BaseHomeControlModel) {
        when (device) {
            is PlugModel -> {
                // Plugs whose brand is SMAPPEEE_SWITCH get the switch screen. Every other plug
                // brand gets the comfort plug screen.
                if (device.brand == PlugBrandEnumModel.SMAPPEEE_SWITCH) {
                    showValretroSwitchDetailFragment(device.id)
                } else {
                    showComfortPlugDetailFragment(device.id)
                }
            }
            is ThermostatModel -> showThermostatDetailFragment(device.id)
            is BatteryModel -> device.id?.let { showBatteryDetailFragment(it) }
            is SmartDeviceModel -> {
                device.id?.let { smartDeviceId ->
                    when (device.type?.category) {
                        SmartDeviceCategoryEnumModel.CARCHARGER -> {
                            // Chargers recognised as EV line charging stations get their own
                            // screen, which has its own navigation callbacks. All other chargers
                            // use the generic car charger screen.
                            if (device.type.isValretroEvLineChargingStation()) {
                                showEVLineCarChargerDetailFragment(smartDeviceId)
                            } else {
                                showCarChargerDetailFragment(smartDeviceId)
                            }
                        }
                        SmartDeviceCategoryEnumModel.LED -> {
                            showCarChargerLedControllerDetailFragment(smartDeviceId)
                        }
                        else -> {
                            // Categories flagged as having a switch, for example a washing
                            // machine, share the switch detail screen. The flag is compared with
                            // true because the chain can be null.
                            if (device.type?.category?.isSmartDeviceWithSwitchCategory == true) {
                                showSmartDeviceWithSwitchDetailFragment(smartDeviceId)
                            } else {
                                showSmartDeviceDetailFragment(smartDeviceId)
                            }
                        }
                    }
                }
            }
            is OutputModuleControlModel -> {
                // The id is turned into a String because the output module screen takes string
                // ids. A null serialNumber stops the screen from being shown.
                safeLet(device.serialNumber, device.id.toString()) { serialNumber, id ->
                    showOutputModuleDetailFragment(serialNumber, id)
                }
            }
        }
    }

    /**
     * The parameters arrive serial first, then id, but newInstance takes id first. Keep this order
     * in mind when calling. The fragment's TAG is what onGotoBackToDevices and the configuration
     * sheet later look up.
     */
    private fun showOutputModuleDetailFragment(serialnumber: String, id: String) {
        start(
            OutputModuleControlDetailFragment.newInstance(id, serialnumber),
            OutputModuleControlDetailFragment.TAG,
            true
        )
    }

    /**
     * Like the other show helpers, this pushes the fragment under its TAG with addToBackStack set
     * to true, so the system back button returns to the previous screen.
     */
    private fun showBatteryDetailFragment(id: String) {
        start(BatteryDetailFragment.newInstance(id), BatteryDetailFragment.TAG, true)
    }

    private fun showThermostatDetailFragment(id: String) {
        start(ThermostatDetailFragment.newInstance(id), ThermostatDetailFragment.TAG, true)
    }

    private fun showCarChargerDetailFragment(id: String) {
        start(CarChargerDetailFragment.newInstance(id), CarChargerDetailFragment.TAG, true)
    }

    private fun showEVLineCarChargerDetailFragment(id: String) {
        start(EVLineCarChargerDetailFragment.newInstance(id), EVLineCarChargerDetailFragment.TAG, true)
    }

    private fun showCarChargerLedControllerDetailFragment(id: String) {
        start(
            CarChargerLedControllerDetailFragment.newInstance(id),
            CarChargerLedControllerDetailFragment.TAG,
            true
        )
    }

    private fun showSmartDeviceWithSwitchDetailFragment(id: String) {
        start(
            ETCSmartDeviceWithSwitchDetailFragment.newInstance(id),
            ETCSmartDeviceWithSwitchDetailFragment.TAG,
            true
        )
    }

    private fun showValretroSwitchDetailFragment(id: String) {
        start(ValretroSwitchDetailFragment.newInstance(id), ValretroSwitchDetailFragment.TAG, true)
    }

    private fun showComfortPlugDetailFragment(id: String) {
        start(ComfortPlugDetailFragment.newInstance(id), ComfortPlugDetailFragment.TAG, true)
    }

    private fun showSmartDeviceDetailFragment(id: String) {
        start(ETCSmartDeviceDetailFragment.newInstance(id), ETCSmartDeviceDetailFragment.TAG, true)
    }

    /**
     * No tag is passed here, so this push relies on the default tag of the base start().
     */
    override fun onGotoSelectScenes(plug: PlugModel) {
        start(HomeControlScenesSelectFragment.newInstance(plug), addToBackStack = true)
    }

    /**
     * This returns to the overview screen by its tag and drops the detail screens pushed above it.
     */
    override fun onGotoBackToSmartDevicesOverview() {
        backTo(SmartDevicesOverviewFragment.TAG)
    }

    /**
     * Shows a bottom sheet listing every appliance category.
     */
    override fun onGotoSelectCategory() {
        SelectBottomSheetFragment.newInstance(
            R.string.appliance_detail_category_select_title,
            ApplianceCategoryEnumModel.allValues(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
                // The choice goes to the switch detail screen only if that screen is found by its
                // tag. If it is not found, the choice is dropped, but the sheet is still
                // dismissed.
                override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                    val fragment =
                        activity.supportFragmentManager.findFragmentByTag(ValretroSwitchDetailFragment.TAG)
                    if (fragment is ValretroSwitchDetailFragment) {
                        fragment.updateCategory(selected)
                    }
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                }
            }
        ).apply {
            // The qualified this is needed because inside apply, an unqualified activity would
            // resolve to the bottom sheet's own Fragment activity rather than the coordinator's.
            show(this@HomeControlDetailCoordinator.activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
        }
    }

    override fun onGotoConnectedCTs(battery: BatteryModel) {
        start(
            HomeControlBatteryChannelsSelectFragment.newInstance(battery),
            HomeControlBatteryChannelsSelectFragment.TAG,
            true
        )
    }

    /**
     * Leaving the battery screen clears the whole back stack instead of popping a single entry.
     */
    override fun onGoBackFromBattery() {
        clearBackStack()
    }

    /**
     * This goes back to the output module control detail screen by its tag.
     */
    override fun onGotoBackToDevices() {
        back(OutputModuleControlDetailFragment.TAG)
    }

    override fun onGotoManageOutputModuleStates(control: OutputModuleControlModel) {
        start(
            HomeControlOutputModuleStatesFragment.newInstance(control),
            HomeControlOutputModuleStatesFragment.TAG,
            true
        )
    }

    /**
     * The configurations, id and serialNumber of the control must all be non-null, or no sheet is
     * shown.
     */
    override fun onGotoSelectOutputModuleConfiguration(control: OutputModuleControlModel, currentStateValue: String?) {
        safeLet(control.configurations, control.id, control.serialNumber) { configurations, i, serialNumber ->
            // A configuration matching the current state value takes precedence over the one marked current
            var selectedConfiguration = configurations.firstOrNull { it.current == true }
            // Worked example. Take configurations A (current=true) and B. If currentStateValue is
            // "B", B is preselected. If it is "X" or null, A stays. If no configuration is current
            // and none matches, null is preselected.
            currentStateValue?.let { currentStateValue ->
                configurations.firstOrNull { it.id == currentStateValue }?.let {
                    selectedConfiguration = it
                }
            }
            SelectOutputModuleConfigurationBottomSheetFragment.newInstance(
                R.string.home_control_output_module_select_configuration,
                selectedConfiguration,
                configurations,
                object : SelectOutputModuleConfigurationBottomSheetFragmentListener {
                    // The id and serialNumber captured when the sheet was built go along with the
                    // selection to the detail screen that is showing. As with categories, the
                    // selection is ignored if that screen is not found by its tag.
                    override fun onUpdate(selected: OutputModuleConfigurationModel) {
                        val fragment =
                            activity.supportFragmentManager.findFragmentByTag(OutputModuleControlDetailFragment.TAG)
                        if (fragment is OutputModuleControlDetailFragment) {
                            fragment.updateOutputModuleConfiguration(selected, i, serialNumber)
                        }
                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectOutputModuleConfigurationBottomSheetFragment.TAG))
                    }
                }
            ).apply {
                // Same reason as for the category sheet: the qualifier picks the coordinator's
                // activity, not the sheet fragment's. The tag used here is the one onUpdate uses
                // to dismiss the sheet.
                show(this@HomeControlDetailCoordinator.activity.supportFragmentManager, SelectOutputModuleConfigurationBottomSheetFragment.TAG)
            }
        }
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }

    /**
     * With no load management on the charger, the setup flow starts on its DEVICES step. Otherwise
     * it starts on SCHEDULES, so an existing setup goes straight to its schedules.
     */
    override fun didTapManageSchedules(carCharger: SmartDeviceModel) {
        if (carCharger.loadManagement == null) {
            showSmartChargingSetupFragment(carCharger)
        } else {
            showSmartChargingSchedulesFragment(carCharger)
        }
    }

    /**
     * Starts a separate coordinator on the same activity rather than pushing a fragment from here.
     */
    private fun showSmartChargingSetupFragment(carCharger: SmartDeviceModel) {
        ETCLoadManagementSetupCoordinator(
            activity,
            ETCLoadManagementSetupCoordinatorFlowEnumModel.DEVICES,
            carCharger
        ).start()
    }

    private fun showSmartChargingSchedulesFragment(carCharger: SmartDeviceModel) {
        ETCLoadManagementSetupCoordinator(
            activity,
            ETCLoadManagementSetupCoordinatorFlowEnumModel.SCHEDULES,
            carCharger
        ).start()
    }

    /**
     * A scene without an id opens nothing. The id is converted to Int because
     * AutomationSceneDetailCoordinator takes an Int.
     */
    override fun onGotoAutomationSceneDetail(automationScene: AutomationSceneModel) {
        automationScene.id?.let {
            showAutomationSceneDetail(it.toInt())
        }
    }

    private fun showAutomationSceneDetail(automationSceneId: Int) {
        AutomationSceneDetailCoordinator(activity, automationSceneId).start()
    }

    /**
     * The same scene id goes to the automation detail flow as a String, through the named
     * automationSceneId argument.
     */
    override fun onGotoAutomationDetailWithAutomationSceneId(automationSceneId: Int) {
        showAutomationDetail(automationSceneId)
    }

    private fun showAutomationDetail(automationSceneId: Int) {
        AutomationDetailCoordinator(
            activity,
            automationSceneId = automationSceneId.toString()
        ).start()
    }
}
