/*
 * Builds and maintains the ordered list of row view models for a car charger's detail screen from
 * a SmartDeviceModel. Construction fills items through build and buildItems, and rebuild clears
 * and refills it. The layout depends on whether the charger type has any actions and on its
 * connection status. The live cell gets callbacks that send charging actions through the listener
 * and then show or hide the smart-charging disclaimer, or move the manual cell when the connection
 * status changes. These later edits insert and remove rows in the shared items list in place, find
 * them by companion tags and call listener.notifyDataSetChanged.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.detail.SmartDeviceDetailPropertiesModeEnumModel
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailListener
import com.valretro.app.model.AggregationTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.ConfigurationPropertyModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel

/**
 * Holds a single list that both the initial build and the live callbacks change, so every row
 * position here is relative to the rows built before it.
 */
class CarChargerDetailViewModel(
    val context: Context?,
    val carCharger: SmartDeviceModel? = null,
    val coordinator: CarChargerDetailFragmentNavigationCoordinator,
    val listener: CarChargerDetailListener
) {

    /**
     * With no carCharger nothing is built and items stays empty.
     */
    private fun build() {
        carCharger?.let { buildItems(it) }
    }

    /**
     * buildItems clears the list as well, so this clear only matters when carCharger is null,
     * where it leaves the list empty.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    // Always derived from the charger's actions; the stored value is not read
    var buildLiveSection: Boolean = false
        get() = carCharger?.type?.actions?.isNotEmpty() ?: false
    /**
     * Declared above the init block on purpose: Kotlin runs initializers in textual order, so
     * items must already exist when init calls build.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    /**
     * Rows come from the argument, but buildApplianceCell, toggleSchedulesDisclaimer and
     * updateManualPosition read the carCharger property, so passing a different model mixes data
     * from both.
     */
    fun buildItems(carCharger: SmartDeviceModel) {
        items.clear()
        // The live cell and configuration link appear only when the type has actions; otherwise
        // the details section further down carries the configuration link instead.
        if (buildLiveSection) {
            buildLiveCell(carCharger)
            buildConfigurationDisclosure(carCharger)
        }
        // Only the place of the manual cell changes: above the smart-charging rows when not
        // connected, below them when connected. updateManualPosition later moves it by the same
        // rule.
        if (carCharger.connectionStatus != SmartDeviceConnectionStatusModel.CONNECTED) {
            buildManualCell(carCharger)
            //Show smart charging flow
            if (carCharger.type?.actions?.find { it.name == "smartCharging" } != null) {
                if (carCharger.loadManagement == null) {
                    buildSetupSmartChargingSection(carCharger)
                } else {
                    buildSchedules(carCharger)
                }
            }
        } else {
            //Show smart charging flow
            if (carCharger.type?.actions?.find { it.name == "smartCharging" } != null) {
                if (carCharger.loadManagement == null) {
                    buildSetupSmartChargingSection(carCharger)
                } else {
                    buildSchedules(carCharger)
                }
            }
            buildManualCell(carCharger)
        }
        buildApplianceCell()
        if (!buildLiveSection) {
            buildDetailsSection(carCharger)
        }
        buildDeleteCell(carCharger)
    }

    /**
     * Appends the live header and one CarChargerLiveItemViewModel; min and max current, percentage
     * limit and the MQTT subscriptions are worked out here and passed in.
     */
    private fun buildLiveCell(carCharger: SmartDeviceModel) {
        items.add(
            GeneralHeaderItemViewModel(R.string.etc_car_charger_detail_live_section_header)
        )
        // function is set on the result of copy() and not on the charger's own channel, and that
        // result is what is subscribed to.
        val connectionStatusUpdateChannel = carCharger.connectionStatusUpdateChannel?.copy()
        connectionStatusUpdateChannel?.function = AggregationTypeEnumModel.CONNECTION_STATUS

        //The first property's update channel carries the charging status
        val stateUpdateChannel = carCharger.properties?.firstOrNull()?.spec?.updateChannel?.copy()
        stateUpdateChannel?.function = AggregationTypeEnumModel.CHARGING_STATUS

        // The percentage limit is the integer of the first value of the property whose spec is
        // named percentageLimit, or null if there is none.
        val percentageProperty = carCharger.properties?.find { propertyModel -> propertyModel.spec?.name == "percentageLimit" }
        val percentage = percentageProperty?.values?.firstOrNull()?.integer

        // Min and max current come from the first quantity value of the matching configuration
        // properties; either is null when that property or value is missing.
        val minValue = carCharger.configurationProperties?.find { propertyModel ->
            propertyModel.spec?.name == "etc.smart.device.type.car.charger.config.min.current"
        }?.values?.firstOrNull()?.quantity?.value

        val maxValue = carCharger.configurationProperties?.find { propertyModel ->
            propertyModel.spec?.name == "etc.smart.device.type.car.charger.config.max.current"
        }?.values?.firstOrNull()?.quantity?.value

        items.add(
            CarChargerLiveItemViewModel(
                minValue,
                maxValue,
                carCharger,
                carCharger.type?.actions,
                { maxAmps ->
                    val startChargingAction =
                        carCharger.type?.actions?.find { action -> action.name == "startCharging" }
                    // Each spec of the startCharging action gets the same integer maxAmps: with
                    // two specs and maxAmps 16, two properties, each holding 16, are sent. If
                    // there is no such action, nothing is sent, but the disclaimer is still shown.
                    startChargingAction?.also {
                        val fixedAmps: ArrayList<ConfigurationPropertyModel> = arrayListOf()
                        it.specs?.forEach { propertySpecModel ->

                            val propertyValueModel =
                                ConfigurationPropertyValueModel(
                                    integer = maxAmps
                                )

                            fixedAmps.add(
                                ConfigurationPropertyModel(
                                    spec = propertySpecModel,
                                    values = listOf(propertyValueModel)
                                )
                            )
                        }
                        listener.performAction(it, fixedAmps)
                    }
                    toggleSchedulesDisclaimer(true)
                },
                {
                    // Switching to smart charging hides the disclaimer, which warns that smart
                    // charging is disabled.
                    val smartChargingAction =
                        carCharger.type?.actions?.find { action -> action.name == "smartCharging" }
                    smartChargingAction?.also { listener.performAction(smartChargingAction) }
                    toggleSchedulesDisclaimer(false)
                },
                {
                    val stopAction =
                        carCharger.type?.actions?.find { action -> action.name == "stopCharging" }
                    stopAction?.also { listener.performAction(stopAction) }

                    toggleSchedulesDisclaimer(true)
                },
                {
                    // Reported states decide the disclaimer too: STARTED and STOPPED show it, and
                    // every other state, SMART included, hides it.
                    when (it) {
                        CarChargingStationChargingStateEnumModel.STARTED,
                        CarChargingStationChargingStateEnumModel.STOPPED -> {

                            toggleSchedulesDisclaimer(true)
                        }
                        else -> {
                            toggleSchedulesDisclaimer(false)
                        }
                    }
                },
                {
                    // A connection status change moves the manual cell; see updateManualPosition.
                    updateManualPosition(it)
                },
                listener,
                MQTTSupervisor
                    .instance
                    .manager
                    ?.subscribeToChannel(carCharger.powerUpdateChannel),
                percentage,
                carCharger.getCurrentChargingState(),
                MQTTSupervisor
                    .instance
                    .manager
                    ?.subscribeToChannel(stateUpdateChannel),
                carCharger.connectionStatus,
                MQTTSupervisor
                    .instance
                    .manager
                    ?.subscribeToChannel(connectionStatusUpdateChannel)
            )
        )
    }

    /**
     * Prompt for a charger with the smartCharging action but no loadManagement; the button opens
     * the same schedule flow as the manage button, but without the read-only check.
     */
    private fun buildSetupSmartChargingSection(carCharger: SmartDeviceModel) {
        items.add(
            GeneralHeaderItemViewModel(R.string.etc_car_charger_detail_setup_smart_charging_section_header)
        )
        items.add(
            GeneralValueItemViewModel(
                titleResId = R.string.etc_car_charger_detail_setup_smart_charging_message
            )
        )
        items.add(
            GeneralButtonItemViewModel(
                titleResId = R.string.etc_car_charger_detail_setup_smart_charging_button,
                methodButtonClick = {
                    coordinator.didTapManageSchedules(carCharger)
                },
                device = PlugModel()
            )
        )
    }

    /**
     * The header is tagged so toggleSchedulesDisclaimer can find where to insert the disclaimer.
     */
    private fun buildSchedules(carCharger: SmartDeviceModel) {
        items.add(
            GeneralHeaderItemViewModel(R.string.etc_car_charger_detail_schedules_section_header, tag = TAG_SMART_SCHEDULE_HEADER)
        )

        // Only schedules whose active is true are shown; null and false are both left out.
        val schedules = carCharger.loadManagement?.schedules?.filter { it.active == true }

        // Null or no active schedules gives one empty-state row and no disclaimer.
        if (schedules.isNullOrEmpty()) {
            items.add(
                GeneralValueItemViewModel(
                    titleResId = R.string.etc_car_charger_detail_schedules_empty
                )
            )
        } else {
            //adds disclaimer in case charger is not Smart
            toggleSchedulesDisclaimer(carCharger.getCurrentChargingState() != CarChargingStationChargingStateEnumModel.SMART)

            schedules?.forEach {
                // With a null context the row gets a null value.
                val scheduleText = context?.let { context -> it.displayName(context) }
                items.add(
                    GeneralValueItemViewModel(
                        value = scheduleText,
                        tintResId = R.color.color_list_item_icon,
                        iconResId = R.drawable.ic_load_management_schedule
                    )
                )
            }
        }
        items.add(
            GeneralButtonItemViewModel(
                titleResId = R.string.etc_car_charger_detail_schedules_manage_button,
                methodButtonClick = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapManageSchedules(carCharger)
                    } else {
                        listener.showReadOnlyError()
                    }
                },
                device = PlugModel()
            )
        )
    }

    /**
     * No row at all when the type has no manualURL. With an index the row is put at that position
     * and later rows move down by one; without one it is appended.
     */
    private fun buildManualCell(carCharger: SmartDeviceModel?, index: Int? = null) {
        carCharger?.type?.manualURL?.also { url ->
            val item = GeneralButtonTextItemViewModel(
                titleResId = R.string.etc_car_charger_detail_manual_title,
                messageResId = R.string.etc_car_charger_detail_manual_message,
                buttonResId = R.string.etc_car_charger_detail_manual_button,
                tag = TAG_MANUAL,
                method = { coordinator.didTapManual(url) }
            )
            if (index == null) {
                items.add(
                    item
                )
            } else {
                items.add(
                    index,
                    item
                )
            }
        }
    }

    /**
     * Reads the class property carCharger at tap time; a null applianceId makes the tap do
     * nothing.
     */
    private fun buildApplianceCell() {
        items.add(
            GeneralButtonTextItemViewModel(
                titleResId = R.string.home_control_detail_corresponding_appliance_title,
                messageResId = R.string.home_control_detail_corresponding_appliance_message,
                buttonResId = R.string.home_control_detail_corresponding_appliance_button,
                method = {
                    carCharger?.applianceId?.let { coordinator.onGotoApplianceDetail(it) }
                }
            )
        )
    }

    /**
     * Built only when there is no live section, so the list has a name field only in that case.
     */
    private fun buildDetailsSection(carCharger: SmartDeviceModel) {
        items.add(
            GeneralHeaderItemViewModel(R.string.etc_car_charger_detail_details_sector_header, tag = TAG_DETAILS_HEADER)
        )
        items.add(
            GeneralFormNonClickableItemViewModel(
                hintResId = R.string.etc_car_charger_detail_details_category,
                nameResId = carCharger.type?.category?.titleResId
            )
        )
        items.add(
            GeneralFormEditItemViewModel(
                name = carCharger.name,
                hintResId = R.string.etc_car_charger_detail_details_name,
                textChangedMethod = { text ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        listener.updateName(text)
                    } else {
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }
            )
        )
        buildConfigurationDisclosure(carCharger)
    }

    /**
     * Added by both the live path and the details path, but buildItems takes only one of them, so
     * the link appears once.
     */
    private fun buildConfigurationDisclosure(carCharger: SmartDeviceModel) {
        items.add(
            GeneralDisclosureItemViewModel(
                titleResId = R.string.etc_car_charger_detail_go_to_properties,
                method = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapConfigurationProperties(
                            carCharger,
                            if (buildLiveSection) {
                                SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITH_NAME
                            } else {
                                SmartDeviceDetailPropertiesModeEnumModel.SMART_DEVICE_WITHOUT_NAME
                            }
                        )
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildDeleteCell(carCharger: SmartDeviceModel) {
        items.add(
            GeneralDestructiveItemViewModel(
                titleResId = R.string.etc_car_charger_detail_delete,
                id = "",
                destructiveMethod = {
                    if (ValretroPreferenceModel.canPerformAction()) {
                        carCharger.id?.let {
                            listener.didTapDelete(
                                carChargerId = it
                            )
                        }
                    } else {
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    /**
     * Inserts at the given position, so the row that was there and all later rows move down by
     * one.
     */
    private fun buildDisclaimer(index: Int) {
        items.add(
            index,
            GeneralValueItemViewModel(
                titleResId = R.string.etc_car_charger_detail_smart_charging_disabled,
                tintResId = R.color.loadConfigStatusOrange,
                iconResId = R.drawable.ic_warning_no_background_24dp,
                tag = TAG_SMART_SCHEDULE_DISCLAIMER
            )
        )
    }

    /**
     * Does something only when it changes the state: with a disclaimer present only false removes
     * it, and without one only true adds it. Adding also needs an active schedule and the tagged
     * schedule header. For example, a header at index 3 puts the disclaimer at index 4.
     */
    internal fun toggleSchedulesDisclaimer(visible: Boolean) {
        val found =
            items
                .filterIsInstance(GeneralValueItemViewModel::class.java)
                .find {
                    it.tag == TAG_SMART_SCHEDULE_DISCLAIMER
                }
        if (found != null) {
            //Remove disclaimer
            if (!visible) {
                // indexOf finds the same row that the tag search returned, so it is that row that
                // is removed.
                items.indexOf(found).also {
                    items.removeAt(it)
                    listener.notifyDataSetChanged()
                }
            }
        } else {
            //Tries to add disclaimer
            if (visible) {
                // Uses the class property's schedules, so this check matches the active filter in
                // buildSchedules.
                if (carCharger
                        ?.loadManagement
                        ?.schedules
                        ?.any { schedule -> schedule.active == true } == true
                ) {
                    items
                        .filterIsInstance(GeneralHeaderItemViewModel::class.java)
                        .find {
                            it.tag == TAG_SMART_SCHEDULE_HEADER
                        }
                        ?.let {
                            items.indexOf(it)
                        }
                        ?.also {
                            // The header may be missing (no schedules section built), in which
                            // case the chain stops at null and nothing is inserted.
                            if (it != -1) {
                                buildDisclaimer(it + 1)
                                listener.notifyDataSetChanged()
                            }
                        }
                }
            }
        }
    }

    /**
     * The manual cell is removed first and then reinserted next to an anchor. The anchor is the
     * details header when connected (or the delete cell when no details section was built), or the
     * slot after the live cell otherwise. If the anchor is absent, the cell stays removed. Does
     * nothing when there is no manual cell.
     */
    private fun updateManualPosition(connectionStatus: SmartDeviceConnectionStatusModel?) {
        items
            .filterIsInstance(GeneralButtonTextItemViewModel::class.java)
            .find { it.tag == TAG_MANUAL }
            ?.also {
                // The manual row is removed before any anchor is looked up, so anchor indexes are
                // counted without it.
                items.indexOf(it).also { index ->
                    items.removeAt(index)
                }
                if (connectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
                    (items
                        .filterIsInstance(GeneralHeaderItemViewModel::class.java)
                        .find { data ->
                            data.tag == TAG_DETAILS_HEADER
                        }
                        ?: items.find { data -> data is GeneralDestructiveItemViewModel })
                        ?.also { header ->
                            items.indexOf(header).also { index ->
                                if (index != -1) {
                                    // Inserting at the anchor's own index moves the anchor down,
                                    // which places the manual row directly above the details
                                    // header or the delete cell.
                                    buildManualCell(carCharger, index)
                                    listener.notifyDataSetChanged()
                                }
                            }
                        }
                } else {
                    items
                        .filterIsInstance(CarChargerLiveItemViewModel::class.java)
                        .firstOrNull()
                        ?.also { liveCell ->
                            items
                                .indexOf(liveCell)
                                .also { liveIndex ->
                                    if (liveIndex != -1) {
                                        // For example, with the live header at 0 and the live cell
                                        // at 1, the manual row goes to index 2, just before the
                                        // configuration link.
                                        buildManualCell(carCharger, liveIndex + 1)
                                        listener.notifyDataSetChanged()
                                    }
                                }
                        }
                }
            }
    }

    /**
     * Tags mark rows that later code finds again by searching items; changing a value breaks only
     * those searches.
     */
    companion object {
        const val TAG_MANUAL = "TAG_MANUAL"
        const val TAG_SMART_SCHEDULE_HEADER = "TAG_SMART_SCHEDULE_HEADER"
        const val TAG_SMART_SCHEDULE_DISCLAIMER = "TAG_SMART_SCHEDULE_DISCLAIMER"
        /**
         * Marks the details header that updateManualPosition uses as its anchor when the charger
         * is connected.
         */
        const val TAG_DETAILS_HEADER = "tag_details_header"
    }
}
