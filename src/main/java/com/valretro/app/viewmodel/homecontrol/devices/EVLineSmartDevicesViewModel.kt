/*
 * Builds the ordered list of item view models shown for an EV charging device, with one section
 * per kind of child device. Construction calls build once, and rebuild clears the list and runs
 * build again with a new device. Sections are appended in a fixed order: a card and a
 * charging-state control for each car charger, then schedules for the first WALL charger, then LED
 * controls, then a release-connector button for that same WALL charger, and finally a manual
 * button. Taps inside the items go back through listener for device actions and read-only errors,
 * or through coordinator for navigation. Several items subscribe to MQTT channels through
 * MQTTSupervisor's manager while the list is built; when that manager is null, they get null
 * observables.
 */
package com.valretro.app.viewmodel.homecontrol.devices

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.EVLineSmartDevicesListener
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerChargingStateItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerSmartChargingDisabledItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlEVLineCarChargerItemViewModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlLedItemViewModel

class EVLineSmartDevicesViewModel(
    val smartDevice: SmartDeviceModel?,
    val context: Context?,
    val listener: EVLineSmartDevicesListener,
    val coordinator: EVLineSmartDevicesFragmentNavigationCoordinator
) {
    /**
     * The list is mutated in place, so anyone holding this reference sees the new contents after
     * rebuild. Item order is the order of the appends.
     */
    val items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        // Kotlin runs property initializers and init blocks in declaration order, so items must
        // stay declared above this block or build would append to a null list.
        build(smartDevice)
    }

    /**
     * A null device or a null childs list leaves items empty. Every CARCHARGER child gets its own
     * card, but find picks only the first WALL charger for schedules and release. For example, two
     * WALL chargers produce two cards but only one schedules section.
     */
    private fun build(smartDevice: SmartDeviceModel?) {
        // Car chargers
        smartDevice?.childs?.filter { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER }?.forEach {
            // The parent's model is passed along with each child, not the child's own model.
            buildCarCharger(it, smartDevice.model)
        }

        // Smart schedules
        smartDevice?.childs?.find { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER && (it.model?.type == EVChargingStationModelTypeEnumModel.WALL) }?.let {
            // Schedules are skipped entirely when the active service location has no deviceType,
            // even if load management exists.
            if (ValretroPreferenceModel.getActiveServiceLocation().deviceType != null) {
                buildSmartSchedules(it)
            }
        }

        // Leds
        smartDevice?.childs?.filter { it.type?.category == SmartDeviceCategoryEnumModel.LED }?.forEach {
            buildCarLedController(it)
        }

        // Release connector
        smartDevice?.childs?.find { it.type?.category == SmartDeviceCategoryEnumModel.CARCHARGER && (it.model?.type == EVChargingStationModelTypeEnumModel.WALL) }?.let { chargerDevice ->
            chargerDevice.id?.let { id ->
                chargerDevice.type?.actions?.find { it.name == "releaseConnector" }?.let { action ->
                    buildReleaseConnector(id, action)
                }
            }
        }

        // The manual button is appended last, and only when the parent's model returns a resource
        // id.
        smartDevice?.model?.getManualResId()?.let { buildManual(it) }
    }

    /**
     * Clearing first prevents duplicate sections. Build also runs its MQTT subscribeToChannel
     * calls again for the new items.
     */
    fun rebuild(smartDevice: SmartDeviceModel?) {
        items.clear()
        build(smartDevice)
    }

    /**
     * Appends the charger card and the charging-state control. BASE models also get a
     * configure-connector entry.
     */
    private fun buildCarCharger(smartDevice: SmartDeviceModel, smartDeviceModel: EVChargingStationModelEnumModel?) {
        // Car charger
        items += HomeControlEVLineCarChargerItemViewModel(
            smartDevice,
            smartDeviceModel,
            chargingStateObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.chargingStateUpdateChannel),
            powerObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.powerUpdateChannel),
            method = {
                smartDevice.applianceId?.let {
                    // With a null applianceId, tapping the card does nothing.
                    coordinator.onGotoApplianceDetail(applianceId = it)
                }
            }
        )

        // Charging state
        val powerMin = smartDevice.configurationProperties?.find { it.spec?.name == "etc.smart.device.type.car.charger.config.max.current" }?.spec?.possibleValues?.range?.from?.quantity?.value
        // Together with powerMin, this reads the from and to bounds of the max-current
        // configuration property's range. Either value is null if any link in the chain is
        // missing.
        val powerMax = smartDevice.configurationProperties?.find { it.spec?.name == "etc.smart.device.type.car.charger.config.max.current" }?.spec?.possibleValues?.range?.to?.quantity?.value
        // This is the first value's integer from percentageLimit, or null when there is no such
        // property or value.
        val percentage = smartDevice.properties?.find { it.spec?.name == "percentageLimit" }?.values?.firstOrNull()?.integer

        // Charging state (charging mode)
        val channelChargingMode = smartDevice.properties?.firstOrNull()?.spec?.updateChannel?.copy()?.also {
            // Only the first property's update channel is used, whatever its name. The function is
            // set on the copy rather than on the property's own channel object.
            it.function = AggregationTypeEnumModel.CHARGING_STATUS
        }

        // Each action callback looks up its action by name on the device type; when that action is
        // missing, the tap does nothing.
        items += HomeControlCarChargerChargingStateItemViewModel(powerMin, powerMax, smartDevice, smartDevice.type?.actions, smartDevice.loadManagement, actionPercentageLimit = { percentage ->
            smartDevice.type?.actions?.find { it.name == "setPercentageLimit" }?.let {
                // Each spec of setPercentageLimit becomes one property holding the chosen
                // percentage. For example, 80 with two specs gives two properties, each with the
                // value 80.
                val configurationPropertyModels = arrayListOf<ConfigurationPropertyModel>()

                it.specs?.forEach {
                    // The value has a null first argument, so only the percentage travels to the
                    // action.
                    val fakePropertyValue = ConfigurationPropertyValueModel(null, percentage)
                    configurationPropertyModels.add(
                        ConfigurationPropertyModel(
                            spec = it,
                            values = listOf(fakePropertyValue)
                        )
                    )
                }

                // A null smartDevice.id is passed through unchanged; the listener decides how to
                // handle it.
                listener.performAction(smartDeviceId = smartDevice.id, action = it, properties = configurationPropertyModels)
            }
        }, actionNormalCharging = {
            smartDevice.type?.actions?.find { it.name == "normalChargingMode" }?.let {
                listener.performAction(smartDeviceId = smartDevice.id, action = it)
            }
        }, actionSmartCharging = {
            smartDevice.type?.actions?.find { it.name == "smartChargingMode" }?.let {
                // Smart charging needs load management. When none exists, the listener is asked to
                // create it and then run the action, instead of running the action directly.
                if (smartDevice.loadManagement == null) {
                    listener.createLoadManagementAndPerformAction(smartDevice.id, it)
                } else listener.performAction(smartDevice.id, it)
            }
        }, actionPauseCharging = {
            smartDevice.type?.actions?.find { it.name == "pauseCharging" }?.let {
                listener.performAction(smartDevice.id, it)
            }
        }, currentPercentageLimit = percentage, currentConnectionStatus = smartDevice.connectionStatus, chargingStatusObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(channelChargingMode),
            listener = listener, coordinator = coordinator)

        // BASE chargers with a releaseConnector action get a link to the device detail. WALL
        // chargers instead get the release button added in build.
        if (smartDevice.model?.type == EVChargingStationModelTypeEnumModel.BASE) {
            smartDevice.type?.actions?.find { it.name == "releaseConnector" }?.let {
                items += GeneralDisclosureItemViewModel(
                    titleResId = R.string.home_control_ev_line_car_charger_configure_connector,
                    method = {
                        coordinator.onGotoDeviceDetail(smartDevice)
                    }
                )
            }
        }
    }

    /**
     * When the user finishes dragging, the brightness is sent only if the preferences allow
     * actions.
     */
    private fun buildCarLedController(ledSmartDevice: SmartDeviceModel) {
        items += HomeControlLedItemViewModel(
            ledSmartDevice,
            stopTrackingMethod = { device, brightness ->
                if (ValretroPreferenceModel.canPerformAction()) {
                    listener.updateBrightness(ledSmartDevice, brightness)
                } else {
                    // In read-only mode the brightness is not sent; the listener rebuilds and then
                    // shows the read-only error.
                    listener.rebuild()
                    listener.showReadOnlyError()
                }
            })
    }

    private fun buildSmartSchedules(carChargerSmartDevice: SmartDeviceModel) {
        when {
            // Without load management the user is offered setup; with it, the configured schedules
            // are shown.
            carChargerSmartDevice.loadManagement == null -> buildSetupSmartChargingSection(carChargerSmartDevice)
            else -> buildSchedules(carChargerSmartDevice)
        }
    }

    /**
     * Appends a header, a message, the first-week warning and a button to manage schedules. Unlike
     * the button in buildSchedules, this one does not check canPerformAction.
     */
    private fun buildSetupSmartChargingSection(carCharger: SmartDeviceModel) {
        // Add header
        items += GeneralHeaderItemViewModel(
            titleResId = R.string.etc_car_charger_detail_setup_smart_charging_section_header
        )

        // Add the message
        items += GeneralValueItemViewModel(
            titleResId = R.string.etc_car_charger_detail_setup_smart_charging_message
        )

        // In the setup section, the first-week warning is added unconditionally.
        buildSmartChargingFirstWeekDisclaimer()

        //Add the button
        items += GeneralButtonItemViewModel(
            titleResId = R.string.etc_car_charger_detail_setup_smart_charging_button,
            device = PlugModel(),
            methodButtonClick = {
                coordinator.didTapManageSchedules(carCharger)
            }
        )
    }

    /**
     * This orange warning item is shared by the setup section and the schedules section.
     */
    private fun buildSmartChargingFirstWeekDisclaimer() {
        // Add load management first week disclaimer
        items += GeneralValueItemViewModel(
            titleResId = R.string.load_management_first_week_disclaimer,
            iconResId = R.drawable.ic_warning_no_background_24dp,
            tintResId =  R.color.loadConfigStatusOrange
        )
    }

    /**
     * The item receives the stored charging mode and a live charging-state observable, which is
     * null when the MQTT manager is null.
     */
    private fun buildSmartChargingDisabledDisclaimer(carCharger: SmartDeviceModel) {
        // Retrieve the current charging state
        items += HomeControlCarChargerSmartChargingDisabledItemViewModel(
            titleResId = R.string.etc_car_charger_detail_smart_charging_disabled,
            iconResId =  R.drawable.ic_warning_no_background_24dp,
            tintResId = R.color.loadConfigStatusOrange,
            chargingMode = carCharger.chargingMode,
            chargingStateObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(carCharger.chargingStateUpdateChannel)
        )
    }

    private fun buildSchedules(carCharger: SmartDeviceModel) {
        // Add header
        items += GeneralHeaderItemViewModel(
            titleResId = R.string.etc_car_charger_detail_schedules_section_header
        )

        // Only schedules with active == true are kept; a null active counts as inactive.
        val schedules = carCharger.loadManagement?.schedules?.filter { it.active == true }

        when {
            // A null or empty result shows the empty message and skips the disclaimers.
            schedules.isNullOrEmpty() -> {
                items += GeneralValueItemViewModel(
                    titleResId = R.string.etc_car_charger_detail_schedules_empty
                )
            }
            else -> {
                // When schedules exist, the smart-charging-disabled warning always comes first,
                // followed by the optional first-week warning and then one row per schedule.
                buildSmartChargingDisabledDisclaimer(carCharger)

                // Here the first-week warning depends on the installation date of the active
                // service location.
                if (ValretroPreferenceModel.getActiveServiceLocation().isInstallationLessThanWeekAgo()) {
                    buildSmartChargingFirstWeekDisclaimer()
                }

                // Without a context the rows get a null title, because displayName needs one.
                schedules?.forEach {
                    items += GeneralValueItemViewModel(
                        title = context?.let { ctx -> it.displayName(ctx) },
                        iconResId = R.drawable.ic_load_management_schedule,
                        tintResId = R.color.color_list_item_icon
                    )
                }
            }
        }

        // Add the button
        items += GeneralButtonItemViewModel(
            titleResId = R.string.etc_car_charger_detail_schedules_manage_button,
            device = PlugModel(),
            methodButtonClick = {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // Navigation is allowed only when actions are permitted; otherwise the
                    // read-only error is shown.
                    coordinator.didTapManageSchedules(carCharger)
                } else {
                    listener.showReadOnlyError()
                }
            }
        )
    }

    /**
     * The id and action were resolved by build from the first WALL charger, so the tap sends
     * exactly that action.
     */
    private fun buildReleaseConnector(smartDeviceId: String, releaseAction: SmartDeviceActionModel) {
        items += GeneralButtonTextItemViewModel(
            titleResId = R.string.etc_car_charger_detail_release_connector_title,
            messageResId = R.string.etc_car_charger_detail_release_connector_message,
            buttonResId = R.string.etc_car_charger_detail_release_connector_button,
            method = {
                listener.performAction(smartDeviceId, releaseAction)
            }
        )
    }

    /**
     * The resource id comes from the parent model's getManualResId, and the coordinator receives
     * it unchanged when the button is tapped.
     */
    private fun buildManual(manualUrlResId: Int) {
        items += GeneralButtonTextItemViewModel(
            titleResId = R.string.etc_car_charger_detail_manual_title,
            messageResId = R.string.etc_car_charger_detail_manual_message,
            buttonResId = R.string.etc_car_charger_detail_manual_button,
            method = {
                coordinator.didTapManual(manualUrlResId)
            }
        )
    }
}
