/*
 * Builds the ordered list of row view models for a screen that shows one high-level measurement's
 * configuration, based on its source type, measurement type, phase type and optional overload
 * protection. build() appends the rows in a fixed order: alerts, details, live meter reading, max
 * current, the coupled CT or MID section, and finally delete. Every action row first checks
 * ValretroPreferenceModel.canPerformAction(). If it passes, the action goes to the nullable
 * coordinator for navigation or to the listener for edits and deletes; if not,
 * listener.showReadOnlyError() runs. Live-value rows get observables from MQTTSupervisor
 * subscriptions made at build time. rebuild() regenerates the whole list, while the update methods
 * change single rows in place by finding them by type.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import android.content.Context
import android.text.InputType

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigDetailListener
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.etc.OverloadProtectionModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelAlreadyMeasuredByGridEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralDestructiveItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditPrePostfixItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.CTLiveValuesItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.MeterReadingLiveValueViewModel

import kotlin.comparisons.compareBy

/**
 * build() runs in init, so the row list exists as soon as the object is constructed. The row
 * callbacks read coordinator only when tapped, so a coordinator assigned after construction is
 * still used; while it is null, navigation taps do nothing.
 */
class InfinityChannelConfigDetailViewModel(val context: Context, val highLevelMeasurement: InfinityHighLevelMeasurementModel,
                                           val phaseType: InfinityPhaseTypeEnumModel,
                                           val overloadProtection: OverloadProtectionModel?,
                                           val listener: InfinityChannelConfigDetailListener, var coordinator: InfinityChannelConfigDetailFragmentNavigationCoordinator? = null) {
    /**
     * Shared, mutable output of build(). The update methods find rows in it by type and position,
     * so they depend on the order build() uses.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    init {
        build()
    }

    /**
     * Row order matters: alerts go first so they appear at the top, and delete is always the last
     * row added.
     */
    private fun build() {
        when(highLevelMeasurement.sourceType) {
            SourceTypeEnumModel.CT -> {
                // Counts only actuals that have a sensor assigned. For example, 3 actuals with one
                // null sensor give 2, and null actuals give 0.
                val numberOfConnectedActuals = highLevelMeasurement.actuals?.filter { it.sensor != null }?.count() ?: 0
                // If fewer sensors are connected than getNumberOfCTsToConnect returns for this
                // phase type, an alert row and a button row go first. For example, 2 connected
                // against 3 required shows the alert.
                if(numberOfConnectedActuals < highLevelMeasurement.getNumberOfCTsToConnect(phaseType)) {
                    buildCTAlertItem(numberOfConnectedActuals)
                }
            }
            SourceTypeEnumModel.MID -> {
                // The == true check treats null actuals, an empty list or a null flag as not under
                // construction, so no alert is shown in those cases.
                if(highLevelMeasurement.actuals?.firstOrNull()?.underConstruction == true) {
                    buildMidAlertItem()
                }
            }
            else -> {}
        }
        // Details are built before the optional sections, so the name and type rows always come
        // before the meter-reading and max-current rows.
        buildDetails()
        // Live meter reading is shown only when a meter-reading channel exists and the active
        // service location's device type is VALRETRO2.
        if(highLevelMeasurement.updateChannels?.meterReadings != null && ValretroPreferenceModel.activeServiceLocation.deviceType == DeviceTypeEnumModel.VALRETRO2) {
            buildMeterReading()
        }
        // The max-current block is built only for GRID measurements that have overload protection
        // data; otherwise the section is left out entirely.
        if(highLevelMeasurement.type == InfinityMeasurementTypeEnumModel.GRID && overloadProtection != null) {
            buildMaxCurrent()
        }
        // CT and MID sources get their own sensor section; other source types get none.
        when(highLevelMeasurement.sourceType) {
            SourceTypeEnumModel.CT -> buildCoupledCts()
            SourceTypeEnumModel.MID -> buildConnectedMid()
            else -> {}
        }

        buildDelete()
    }

    /**
     * Drops every current row and builds again from the same highLevelMeasurement. This calls
     * subscribeToChannel again for every live-value row, and row objects the caller held before
     * become stale.
     */
    fun rebuild() {
        items.clear()
        build()
    }

    private fun buildCTAlertItem(numberOfConnectedActuals: Int) {
        items.add(GeneralValueItemViewModel(valueResId = R.string.infinity_channel_configuration_detail_missing_cts_alert, iconResId = R.drawable.ic_warning_no_background_24dp, tintResId = R.color.errorColor))
        // No connected sensors selects the "empty" button label; a partial set selects the
        // "missing" label.
        val buttonTextResId = if(numberOfConnectedActuals == 0)
            R.string.infinity_channel_configuration_detail_empty_sensors_button
        else
            R.string.infinity_channel_configuration_detail_missing_sensors_button
        // This alert button sets methodButtonClick, while the other buttons in this class set
        // methodButtonRetryClick.
        items.add(GeneralButtonItemViewModel(titleResId = buttonTextResId, methodButtonClick = {
            if(ValretroPreferenceModel.canPerformAction()) {
                coordinator?.didTapCoupleSensor(highLevelMeasurement, phaseType)
            } else {
                listener.showReadOnlyError()
            }
        }, device = PlugModel()))
    }

    private fun buildMidAlertItem() {
        items.add(GeneralValueItemViewModel(valueResId = R.string.infinity_channel_configuration_detail_mid_under_construction_alert, iconResId = R.drawable.ic_warning_no_background_24dp, tintResId = R.color.errorColor))
        items.add(GeneralButtonItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_mid_under_construction_button, device = PlugModel(), methodButtonRetryClick = {
            if(ValretroPreferenceModel.canPerformAction()) {
                openConfigureMidDetail()
            } else {
                listener.showReadOnlyError()
            }
        }))
    }

    /**
     * Rows are collected in a local list first, so the details header and its rows are added to
     * items together.
     */
    private fun buildDetails() {
        val detailItems: ArrayList<GeneralItemViewModel> = arrayListOf()
        detailItems.add(GeneralFormNonClickableItemViewModel(nameResId = highLevelMeasurement.type?.displayName, hintResId = R.string.infinity_channel_configuration_detail_type))
        // When editing is not allowed, the listener is asked to rebuild before the error is shown,
        // so the field is redrawn from the listener's side instead of keeping the typed text.
        detailItems.add(GeneralFormEditItemViewModel(name = highLevelMeasurement.name ?: "", textChangedMethod = {
            if(ValretroPreferenceModel.canPerformAction()) {
                listener.updateName(it)
            } else {
                listener.rebuild()
                listener.showReadOnlyError()
            }
        }, hintResId = R.string.infinity_channel_configuration_detail_name))
        // Each of the next three rows appears only when its field is non-null. The
        // updateHighLevel…(SolarExport/ApplianceCategory/CircuitType) methods take the first
        // clickable form row, so they assume the row they target is the first one added here.
        highLevelMeasurement.production?.export?.let { solarExport ->
            detailItems.add(GeneralFormClickableItemViewModel(nameResId = solarExport.titleResId, hintResId = R.string.infinity_channel_configuration_detail_solar_type, formMethod = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    coordinator?.onGotoSelectSolarExport()
                } else {
                    listener.showReadOnlyError()
                }
            }))
        }
        highLevelMeasurement.appliance?.type?.let { category ->
            detailItems.add(GeneralFormClickableItemViewModel(nameResId = category.titleResId, hintResId = R.string.infinity_channel_configuration_detail_appliance_category, formMethod = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    coordinator?.onGotoSelectApplianceCategory()
                } else {
                    listener.showReadOnlyError()
                }
            }))
        }
        highLevelMeasurement.subcircuit?.type?.let { type ->
            detailItems.add(GeneralFormClickableItemViewModel(nameResId = type.titleResId, hintResId = R.string.infinity_channel_configuration_detail_subcircuit_category, formMethod = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    coordinator?.onGotoSelectCircuitType()
                } else {
                    listener.showReadOnlyError()
                }
            }))
        }
        // Shared by the three measurement-type branches below. It navigates only when type is
        // non-null, and inside those branches it always is.
        val onAlreadyMeasuredByGridTap = {
            if(ValretroPreferenceModel.canPerformAction()) {
                highLevelMeasurement.type?.let { measurementType ->
                    coordinator?.onGotoSelectMeasuredByGrid(measurementType)
                }
            } else {
                listener.showReadOnlyError()
            }
        }
        when(highLevelMeasurement.type) {
            InfinityMeasurementTypeEnumModel.STORAGE -> {
                // A null storage object or a null flag maps to FALSE, the same as an explicit
                // false.
                val alreadyMeasureByGridValue = if(highLevelMeasurement.storage?.alreadyMeasuredByGrid == true)
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.TRUE
                else
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.FALSE
                detailItems.add(GeneralFormClickableItemViewModel(nameResId = alreadyMeasureByGridValue.titleResId, formMethod = { onAlreadyMeasuredByGridTap() }, hintResId = R.string.infinity_channel_configuration_detail_already_measured_by_grid))
            }
            InfinityMeasurementTypeEnumModel.APPLIANCE -> {
                val alreadyMeasureByGridValue = if(highLevelMeasurement.appliance?.alreadyMeasuredByGrid == true)
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.TRUE
                else
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.FALSE
                detailItems.add(GeneralFormClickableItemViewModel(nameResId = alreadyMeasureByGridValue.titleResId, formMethod = { onAlreadyMeasuredByGridTap() }, hintResId = R.string.infinity_channel_configuration_detail_already_measured_by_grid))
            }
            InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> {
                val alreadyMeasureByGridValue = if(highLevelMeasurement.subcircuit?.alreadyMeasuredByGrid == true)
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.TRUE
                else
                    InfinityHighLevelAlreadyMeasuredByGridEnumModel.FALSE
                detailItems.add(GeneralFormClickableItemViewModel(nameResId = alreadyMeasureByGridValue.titleResId, formMethod = { onAlreadyMeasuredByGridTap() }, hintResId = R.string.infinity_channel_configuration_detail_already_measured_by_grid))
            }
            else -> {}
        }

        // The header is added only together with at least one detail row.
        if(detailItems.size > 0) {
            items.add(GeneralHeaderItemViewModel(R.string.infinity_channel_configuration_detail_details_header))
            items.addAll(detailItems)
        }
    }

    private fun buildMeterReading() {
        // Production measurements get the production header; every other type gets the consumption
        // header.
        items.add(GeneralHeaderItemViewModel(titleResId = if(highLevelMeasurement.type == InfinityMeasurementTypeEnumModel.PRODUCTION) R.string.infintiy_channel_config_detail_meter_reading_production_header else R.string.infinity_channel_config_detail_meter_reading_consumption_header))
        // The observable is null when the MQTT manager is null, and the row is still added with
        // that null observable.
        val mqttObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(highLevelMeasurement.updateChannels?.meterReadings)
        items.add(MeterReadingLiveValueViewModel(highLevelMeasurement = highLevelMeasurement, valueObservable = mqttObservable, buttonMethod = {
            if(ValretroPreferenceModel.canPerformAction()) {
                coordinator?.onGotoMeterReadingDetail(highLevelMeasurement)
            } else {
                listener.showReadOnlyError()
            }
        }))
    }

    private fun buildMaxCurrent() {
        items.add(GeneralHeaderItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_grid_max_current_header))
        items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.infinity_channel_configuration_detail_grid_max_current_disclaimer))
        // The unit string goes to the prefix and the phase count to the postfix. For example,
        // numberOfPhases 3 gives the postfix "3 x".
        val overloadPreUnitText = context.getString(R.string.infinity_channel_configuration_detail_grid_max_current_unit)
        val overloadPostUnitText = "${this.phaseType.numberOfPhases.toString()} x"
        // With no maximumLoad the field starts with a null name, leaving only the placeholder
        // hint.
        val maxLoad = this.overloadProtection?.maximumLoad
        items.add(GeneralFormEditPrePostfixItemViewModel(name = maxLoad?.toString(), inputType = InputType.TYPE_CLASS_NUMBER, formMethod = {
            if(ValretroPreferenceModel.canPerformAction()) {
                // Only text that parses as Int is passed on. Empty text or a value beyond Int range
                // is ignored. TYPE_CLASS_NUMBER only limits the keyboard.
                it.toIntOrNull()?.let { maxCurrent -> listener.updateMaxCurrent(maxCurrent) }
            } else {
                // As with the name field, the listener is asked to rebuild before the read-only
                // error is shown.
                listener.rebuild()
                listener.showReadOnlyError()
            }
        }, postfix = overloadPostUnitText, prefix = overloadPreUnitText, hintResId = R.string.infinity_channel_configuration_detail_grid_max_current_placeholder))
    }

    private fun buildCoupledCts() {
        // This local items shadows the class property. Rows gather here and are copied into
        // this.items at the end, only when there are any.
        val items: ArrayList<GeneralItemViewModel> = arrayListOf()
        val coupledCts = highLevelMeasurement.actuals?.filter { it.sensor != null }
        if(coupledCts != null && coupledCts.isNotEmpty()) {
            // Sorts by sensor serial number, then by location value. Kotlin's compareBy puts null
            // keys before non-null ones, so sensors without a serial number come first.
            coupledCts.sortedWith(compareBy({ it.sensor?.serialNumber }, { it.sensor?.location?.value })).forEach {
                val sensorName = it.sensor?.displayName()
                val phaseName = it.phase?.titleResId
                val sensorIconResId = it.sensor?.type?.iconResId
                val underConstruction = it.underConstruction
                // Four MQTT subscriptions are made for each coupled CT, one per live value shown
                // in its row.
                val activePowerMQTT = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower)
                val reactivePowerMQTT = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.reactivePower)
                val currentMQTT = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.current)
                val powerFactorMQTT = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.powerFactor)
                items.add(CTLiveValuesItemViewModel(title = sensorName, subTitleResId = phaseName, iconResId = sensorIconResId, underConstruction = underConstruction, activePowerValueObservable = activePowerMQTT, reactivePowerValueObservable = reactivePowerMQTT, currentValueObservable = currentMQTT, powerFactorValueObservable = powerFactorMQTT, method = {
                    coordinator?.onGotoSensorDetail(highLevelMeasurement, it, phaseType)
                }))
            }
        }
        // A null actuals list counts as 0 coupled CTs, so a shortfall still adds the prompt rows.
        if((coupledCts?.size ?: 0) < highLevelMeasurement.getNumberOfCTsToConnect(phaseType)) {
            val messageTextResId: Int
            val buttonTextResId: Int
            // The "empty" texts need a non-null list with no sensors. When actuals is null,
            // coupledCts is null and the "missing" texts are used.
            if (coupledCts != null && coupledCts.isEmpty()) {
                messageTextResId = R.string.infinity_channel_configuration_detail_empty_sensors_body
                buttonTextResId = R.string.infinity_channel_configuration_detail_empty_sensors_button
            } else {
                messageTextResId = R.string.infinity_channel_configuration_detail_missing_sensors_body
                buttonTextResId = R.string.infinity_channel_configuration_detail_missing_sensors_button
            }
            items.add(GeneralValueItemViewModel(valueResId = messageTextResId))
            items.add(GeneralButtonItemViewModel(titleResId = buttonTextResId, device = PlugModel(), methodButtonRetryClick = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    coordinator?.didTapCoupleSensor(highLevelMeasurement, phaseType)
                } else {
                    listener.showReadOnlyError()
                }
            }))
        }
        // The header is added only when there is at least one CT row or prompt row.
        if(!items.isEmpty()) {
            this.items.add(GeneralHeaderItemViewModel(R.string.infinity_channel_configuration_detail_coupled_sensors_header))
            this.items.addAll(items)
        }
    }

    /**
     * The MID section header is always added, whatever the actuals hold.
     */
    private fun buildConnectedMid() {
        items.add(GeneralHeaderItemViewModel(R.string.infinity_channel_configuration_detail_mid_connected_header))
        // The first actual's underConstruction flag decides between a prompt to configure the MID
        // and its address plus a disclosure row.
        if(highLevelMeasurement.actuals?.firstOrNull()?.underConstruction == true) {
            items.add(GeneralValueItemViewModel(valueResId = R.string.infinity_channel_configuration_detail_mid_connected_empty_message))
            items.add(GeneralButtonItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_mid_connected_empty_button, device = PlugModel(), methodButtonRetryClick = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    openConfigureMidDetail()
                } else {
                    listener.showReadOnlyError()
                }
            }))
        } else {
            // firstOrNull { } yields null when actuals is null or holds no MID entry.
            items.add(GeneralFormNonClickableItemViewModel(name = highLevelMeasurement.actuals?.firstOrNull { it.sourceType == SourceTypeEnumModel.MID }?.formattedMidBusAddress, hintResId = R.string.infinity_channel_configuration_detail_mid_connected_address_hint))
            items.add(GeneralDisclosureItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_mid_connected_address_disclosure, method = {
                if(ValretroPreferenceModel.canPerformAction()) {
                    openConfigureMidDetail()
                } else {
                    listener.showReadOnlyError()
                }
            }))
        }
    }

    /**
     * Shared by the alert button, the empty-state button and the disclosure row, so all three open
     * the same MID entry.
     */
    private fun openConfigureMidDetail() {
        // Null when actuals is null or holds no MID entry; nothing is opened then.
        val midActual = highLevelMeasurement.actuals?.firstOrNull { it.sourceType == SourceTypeEnumModel.MID }
        if(midActual != null) {
            coordinator?.onGotoConfigureMidDetail(midActual)
        }
    }

    private fun buildDelete() {
        // The row carries the measurement id, and the same id is passed to the delete callback.
        items.add(GeneralDestructiveItemViewModel(titleResId = R.string.infinity_channel_configuration_detail_item_title, id = highLevelMeasurement.id, destructiveMethod = {
            if(ValretroPreferenceModel.canPerformAction()) {
                listener.deleteHighLevelMeasurement(highLevelMeasurement.id)
            } else {
                listener.showReadOnlyError()
            }
        }))
    }

    /**
     * Updates the name row in place; nothing here redraws the list. buildDetails always adds a
     * GeneralFormEditItemViewModel, but if none were present, indexOf(null) gives -1 and items[-1]
     * throws.
     */
    fun updateHighLevelMeasurementName(newName: String) {
        val nameItem = items.firstOrNull { it is GeneralFormEditItemViewModel }
        (items[items.indexOf(nameItem)] as GeneralFormEditItemViewModel).name = newName
    }

    /**
     * Changes the label of the first clickable form row. It only reaches the solar export row when
     * that row is the first one in the list.
     */
    fun updateHighLevelMeasurementSolarExport(newSolarExport: InstallConfigurationSolarExportEnumModel) {
        val solarExportItem = items.firstOrNull { it is GeneralFormClickableItemViewModel }
        (items[items.indexOf(solarExportItem)] as GeneralFormClickableItemViewModel).nameResId = newSolarExport.titleResId
    }

    /**
     * Uses the same first-clickable-form-row lookup as the solar export update, so it assumes the
     * appliance category row comes first.
     */
    fun updateHighLevelApplianceCategory(newApplianceCategory: ApplianceCategoryEnumModel) {
        val applianceCategoryItem = items.firstOrNull { it is GeneralFormClickableItemViewModel }
        (items[items.indexOf(applianceCategoryItem)] as GeneralFormClickableItemViewModel).nameResId = newApplianceCategory.titleResId
    }

    /**
     * Uses the same lookup again, so it assumes the circuit type row is the first clickable form
     * row.
     */
    fun updateHighLevelCircuitType(newCircuitType: InfinityCircuitTypeEnumModel) {
        val circuitTypeItem = items.firstOrNull { it is GeneralFormClickableItemViewModel }
        (items[items.indexOf(circuitTypeItem)] as GeneralFormClickableItemViewModel).nameResId = newCircuitType.titleResId
    }

    // The already-measured-by-grid item is the last clickable form item in the list
    fun updateHighLevelAlreadyMeasuredByGrid(newMeasuredByGrid: InfinityHighLevelAlreadyMeasuredByGridEnumModel) {
        // Only nameResId changes; the row's tap callback and hint stay as they were built.
        val measuredByGridItem = items.lastOrNull { it is GeneralFormClickableItemViewModel }
        (items[items.indexOf(measuredByGridItem)] as GeneralFormClickableItemViewModel).nameResId = newMeasuredByGrid.titleResId
    }
}
