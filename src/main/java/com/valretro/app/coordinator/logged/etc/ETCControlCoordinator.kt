/*
 * Coordinates navigation for the ETC control area, opening ETCControlFragment as the root and then
 * handing off to child coordinators or pushing detail fragments. start() reads the incoming
 * CoordinatorData once: its type picks the root fragment's initial tab and may open a deeper
 * screen right away. After that, `data` is cleared so the same deep link is not acted on again.
 * Tap callbacks from the fragments are routed to child coordinators (device control, load
 * management, automations, scenes, operating windows) or pushed as fragments with back stack
 * entries. The property and load bottom sheets send their selection back to the
 * ETCSmartDeviceDetailPropertiesFragment found by tag, so that fragment must already be in the
 * fragment manager.
 */
package com.valretro.app.coordinator.logged.etc

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationScenesCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationsCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.coordinator.logged.homecontrol.HomeControlDetailCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.etc.ETCControlAllFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.ETCControlFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment
import com.valretro.app.fragment.logged.etc.addsmartdevice.ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragment
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.detail.SmartDeviceDetailPropertiesModeEnumModel
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragment
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerLedControllerDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel
import com.valretro.app.fragment.nonlogged.WebViewFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.etc.ETCControlAllItemViewModelType

/**
 * Implements the navigation interfaces of several fragments, so those fragments call back into
 * this one object. showTabBar is passed unchanged to the root fragment and decides whether that
 * fragment gets a back stack entry.
 */
class ETCControlCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null,
    var showTabBar: Boolean? = true
) : BaseCoordinator(activity, data), ETCControlAllFragmentNavigationCoordinator, ETCSmartDeviceDetailFragmentNavigationCoordinator,
    ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator, CarChargerDetailFragmentNavigationCoordinator,
    CarChargerLedControllerDetailFragmentNavigationCoordinator, ETCSmartDeviceWithSwitchDetailFragmentNavigationCoordinator {

    /**
     * super.start() runs before anything is shown, and the root fragment is started before any
     * deep-link screen so those screens open above it.
     */
    override fun start() {
        super.start()

        // The initial tab comes from the data type. CONTROL_FAVOURITES gives 0, any other non-null
        // type (for example SMART_CHARGING) gives 1, and missing data or a missing type gives
        // null.
        startETCControlFragment(
            data?.type?.let { type ->
                if (type == CoordinatorDataTypeEnumModel.CONTROL_FAVOURITES) 0 else 1
            },
            showTabBar
        )

        // Each handled branch clears data after using it. Types not listed here leave data
        // untouched.
        when (data?.type) {
            CoordinatorDataTypeEnumModel.SMART_DEVICES -> {
                showSmartDevicesFragment()
                data = null
            }
            CoordinatorDataTypeEnumModel.SMART_DEVICE_DETAIL -> {
                // The device control coordinator is started before the detail coordinator, so the
                // detail coordinator starts last and its screen opens on top.
                showSmartDevicesFragment()
                HomeControlDetailCoordinator(activity, data = data).start()
                data = null
            }
            CoordinatorDataTypeEnumModel.SMART_CHARGING -> {
                showLoadManagementCoordinator()
                data = null
            }
            CoordinatorDataTypeEnumModel.AUTOMATIONS -> {
                showAutomationsOrScenesCoordinator()
                data = null
            }
            CoordinatorDataTypeEnumModel.AUTOMATION_DETAIL -> {
                showAutomationsOrScenesCoordinator()
                // valueId is read before data is cleared on the next line. If valueId is null,
                // only the automations or scenes list is shown.
                data?.valueId?.let { automationId -> startAutomationDetail(automationId) }
                data = null
            }
            CoordinatorDataTypeEnumModel.AUTOMATION_SCENE_DETAIL -> {
                // Unlike the AUTOMATIONS branch, this one forwards the whole data object to the
                // child coordinator.
                showAutomationScenesCoordinator(data = data)
                data = null
            }
            CoordinatorDataTypeEnumModel.SCENES, CoordinatorDataTypeEnumModel.SCENE_DETAIL -> {
                // Both scene types are forwarded with the full data to the scenes coordinator,
                // which receives the deep link unchanged.
                ScenesControlCoordinator(activity, data = data).start()
                data = null
            }
            else -> {
            }
        }
    }

    /**
     * It is put on the back stack only when the tab bar is explicitly hidden. True and null both
     * start it without a back stack entry.
     */
    private fun startETCControlFragment(currentTap: Int?, shouldShowTapBar: Boolean? = true) {
        start(
            fragment = ETCControlFragment.newInstance(currentTap, shouldShowTapBar),
            tag = ETCControlFragment.TAG,
            addToBackStack = shouldShowTapBar == false
        )
    }

    /**
     * OLD_SCENES picks automations or scenes from the active location, while NEW_SCENES always
     * opens the automation scenes coordinator without data.
     */
    override fun didTapOptionOnETCAllFragment(type: ETCControlAllItemViewModelType) {
        when (type) {
            ETCControlAllItemViewModelType.SMART_SERVICES -> {
                showSmartServicesFragment()
            }
            ETCControlAllItemViewModelType.SMART_DEVICES -> {
                showSmartDevicesFragment()
            }
            ETCControlAllItemViewModelType.LOAD_MANAGEMENT -> {
                showLoadManagementCoordinator()
            }
            ETCControlAllItemViewModelType.OLD_SCENES -> {
                showAutomationsOrScenesCoordinator()
            }
            ETCControlAllItemViewModelType.NEW_SCENES -> {
                showAutomationScenesCoordinator()
            }
        }
    }

    private fun showSmartServicesFragment() {
    }

    private fun showSmartDevicesFragment() {
        DeviceControlCoordinator(activity).start()
    }

    private fun showAutomationsOrScenesCoordinator() {
        // The location is read from preferences on every call, so the choice follows whichever
        // service location is active at tap time.
        val location = ValretroPreferenceModel.getActiveServiceLocation()

        // VALRETRO2 locations use automations. Every other device type uses scenes.
        if (location.deviceType == DeviceTypeEnumModel.VALRETRO2) {
            AutomationsCoordinator(activity).start()
        } else {
            ScenesControlCoordinator(activity).start()
        }
    }

    private fun showAutomationScenesCoordinator(data: CoordinatorData? = null) {
        AutomationScenesCoordinator(activity, data = data).start()
    }

    private fun showLoadManagementCoordinator() {
        ETCLoadManagementCoordinator(activity).start()
    }

    //region Detail fragment
    /**
     * Smart device
     */
    override fun didTapNextOnSmartDeviceDetailProperties(device: DeviceModel) {
    }

    /**
     * Properties
     */
    private fun showSmartDeviceDetailPropertiesFragment(smartDevice: SmartDeviceModel, mode: SmartDeviceDetailPropertiesModeEnumModel) {
        // Pushed with a back stack entry, so back returns to the detail screen that opened it.
        start(ETCSmartDeviceDetailPropertiesFragment.newInstance(smartDevice, mode), ETCSmartDeviceDetailPropertiesFragment.TAG, true)
    }

    override fun didTapConfigurationProperties(smartDevice: SmartDeviceModel) {
        // A plain smart device always uses SMART_DEVICE_WITHOUT_NAME, whereas the car charger
        // overload passes its own mode through.
        showSmartDeviceDetailPropertiesFragment(smartDevice, SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITHOUT_NAME)
    }

    override fun didTapConfigurationProperties(carCharger: SmartDeviceModel, mode: SmartDeviceDetailPropertiesModeEnumModel) {
        showSmartDeviceDetailPropertiesFragment(carCharger, mode)
    }

    override fun didTapSetupLoadManagement(smartDevice: SmartDeviceModel) {
        // The device argument is not used, so the general load management flow opens regardless of
        // which device was tapped.
        showLoadManagementCoordinator()
    }

    override fun onGoBackToSmartDevicesOverview() {
        // Pops the back stack down to the smart devices overview.
        backTo(SmartDevicesOverviewFragment.TAG)
    }

    /**
     * Shows properties value selection
     *
     * @param propertySpec configuration property spec model
     * @param currentValue current pre selected value
     */
    override fun onGotoSelectPropertyValue(propertySpec: ConfigurationPropertySpecModel, currentValue: ConfigurationPropertyValueModel?) {
        // Options come from the spec's possible values. When possibleValues is null the sheet gets
        // an empty list.
        ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.newInstance(
            R.string.etc_smart_device_selector,
            propertySpec.possibleValues?.values ?: emptyList(),
            object : ETCAddSmartDeviceSelectPropertyValueBottomSheetFragmentListener {
                // The selection is written into the properties fragment found by tag. Because of
                // the as? cast, a missing fragment only skips the update, and the sheet is still
                // dismissed.
                override fun onUpdate(selected: ConfigurationPropertyValueModel) {
                    (activity.supportFragmentManager.findFragmentByTag(ETCSmartDeviceDetailPropertiesFragment.TAG) as? ETCSmartDeviceDetailPropertiesFragment)?.updatePropertyValue(
                        propertySpec,
                        selected
                    )
                    dismiss(activity.supportFragmentManager.findFragmentByTag(ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG))
                }
            }).show(activity.supportFragmentManager, ETCAddSmartDeviceSelectPropertyValueBottomSheetFragment.TAG)
    }

    override fun onGotoSelectHighLevelMeasurement(highLevelMeasurementModel: InfinityHighLevelMeasurementModel, propertySpec: ConfigurationPropertySpecModel) {
        // Values without a highLevelMeasurement are dropped. For example, three possible values
        // where one has none give two load options, and a null possibleValues gives none.
        val highLevelMeasurements = propertySpec.possibleValues?.values?.mapNotNull { it.highLevelMeasurement } ?: emptyList()
        ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.newInstance(
            highLevelMeasurements, highLevelMeasurementModel, coordinator = object : ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator {
                override fun onUpdate(selectedHighLevelMeasurement: InfinityHighLevelMeasurementModel) {

                    (find(ETCSmartDeviceDetailPropertiesFragment.TAG) as ETCSmartDeviceDetailPropertiesFragment).updateLoad(propertySpec, selectedHighLevelMeasurement)
                    dismiss(activity.supportFragmentManager.findFragmentByTag(ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG))
                }
            }).show(activity.supportFragmentManager, ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragment.TAG)
    }

    /**
     * Automation
     */

    private fun startAutomationDetail(automationId: String) {
        // The automation id goes to the constructor, so the detail coordinator opens straight on
        // that automation.
        AutomationDetailCoordinator(activity, automationId).start()
    }

    override fun showTutorialOverlay() {
        // Uses add rather than start, so the overlay is layered over the current screen instead of
        // replacing it.
        add(TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH), TutorialOverlayFragment.TAG_GRAPH)
    }

    override fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment) {
        // The caller builds the graph fragment itself, and here it is only pushed with a back
        // stack entry.
        start(graphDetailFragment, GraphDetailFragment.TAG, true)
    }

    override fun didTapManageSchedules(carCharger: SmartDeviceModel) {
        // if the device doesn't have load management details only show the setup
        if (carCharger.loadManagement == null) {
            showSmartChargingSetupFragment(carCharger)
        } else {
            showSmartChargingSchedulesFragment(carCharger)
        }
    }

    private fun showSmartChargingSetupFragment(carCharger: SmartDeviceModel) {
        // Setup and schedules both use ETCLoadManagementSetupCoordinator with the same device.
        // Only the flow value differs: DEVICES here, SCHEDULES below.
        ETCLoadManagementSetupCoordinator(activity, ETCLoadManagementSetupCoordinatorFlowEnumModel.DEVICES, smartDevice = carCharger).start()
    }

    private fun showSmartChargingSchedulesFragment(carCharger: SmartDeviceModel) {
        ETCLoadManagementSetupCoordinator(activity, ETCLoadManagementSetupCoordinatorFlowEnumModel.SCHEDULES, smartDevice = carCharger).start()
    }

    override fun didTapManageOperatingWindows(smartDevice: SmartDeviceModel) {
        // The device is passed to start() rather than to the constructor.
        ETCOperatingWindowCoordinator(activity).start(smartDevice)
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        // The appliance id is passed to the fragment, which is pushed with a back stack entry so
        // back returns to the device screen.
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }

    override fun didTapManual(url: String) {
        // The manual URL opens in an in-app web view pushed on the back stack.
        start(
            WebViewFragment.newInstance(url = url),
            WebViewFragment.TAG,
            true
        )
    }

    override fun onCancel() {
        //not used
    }
}
