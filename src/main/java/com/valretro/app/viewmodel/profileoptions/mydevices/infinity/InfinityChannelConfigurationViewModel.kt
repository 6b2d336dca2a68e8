/*
 * Builds the ordered list of row view models for an Infinity device's channel configuration screen
 * from one high-level configuration. The constructor fills the list once, and rebuild clears and
 * refills the same list so existing holders of items see the new rows. The rows come in a fixed
 * order: an optional under-construction warning, a grid row, production rows, storage rows, then
 * appliances and subcircuits, each of these two groups headed only when it has entries. Every
 * measurement row subscribes to its active-power channel through the shared MQTT supervisor and
 * sends taps to the listener along with the configuration and phase type.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationInfinityItemViewModel
import java.util.ArrayList

/**
 * underConstruction is nullable, and only an explicit true adds the warning row, so null behaves
 * like false.
 */
class InfinityChannelConfigurationViewModel(
    val highLevelConfig: InfinityHighLevelConfigurationModel,
    val underConstruction: Boolean?,
    val listener: InfinityChannelConfigListener)
{
    /**
     * The list is mutated in place by build and rebuild rather than reassigned.
     */
    var items = ArrayList<GeneralItemViewModel>()

    /**
     * Kotlin runs property initializers and init blocks in textual order, so items must stay
     * declared above this block or build would add to an uninitialized list.
     */
    init {
        build()
    }

    private fun build() {
        // The phase type is read once per build and captured in every row's connection status and
        // tap callback, so a changed phase type only shows after rebuild.
        val phaseType = highLevelConfig.phaseType

        // under construction
        if (underConstruction == true) {
            // The warning row goes first so it sits above all channel rows, and its button hands
            // control back through the listener's completeConfiguration.
            items.add(
                GeneralWarningItemViewModel(
                    titleResId = R.string.infinity_channel_config_under_construction_title,
                    messageResId = R.string.infinity_channel_config_under_construction_body,
                    iconResId = R.drawable.ic_warning_32dp,
                    buttonResId = R.string.infinity_channel_config_under_construction_button,
                    buttonMethod = {
                        this.listener.completeConfiguration()
                    }
                ))
        }

        // grid channel
        highLevelConfig.measurements.firstOrNull { it.type == InfinityMeasurementTypeEnumModel.GRID }?.also {
            // firstOrNull yields at most one grid row even if several GRID measurements exist, and
            // no row when there are none.
            val stateText = if (it.isUnderConstruction()) {
                R.string.infinity_channel_configuration_measurement_awaiting_state
            } else {
                null
            }

            // When the supervisor has no manager, the safe call leaves valueObservable null
            // instead of subscribing.
            items.add(
                ChannelConfigurationInfinityItemViewModel(
                    title = it.name,
                    subTitleResId = stateText,
                    iconResId = InfinityMeasurementTypeEnumModel.GRID.iconResId,
                    valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower),
                    connectionStatus = it.getConnectionStatus(phaseType),
                    measurement = it,
                    valueUnit = UnitTypeEnumModel.WATT,
                    method = {
                        this.listener.didTapHighLevelMeasurement(this.highLevelConfig, it, phaseType)
                    }
                )
            )
        }

        // production channels
        for (it in highLevelConfig.measurements.filter { it.type == InfinityMeasurementTypeEnumModel.PRODUCTION }) {
            // Each loop pass binds a fresh variable, so each tap lambda captures its own
            // measurement rather than the last one.
            val stateText = if (it.isUnderConstruction()) {
                R.string.infinity_channel_configuration_measurement_awaiting_state
            } else {
                null
            }

            // Production rows follow the order of the source measurement list.
            items.add(
                ChannelConfigurationInfinityItemViewModel(
                    title = it.name,
                    subTitleResId = stateText,
                    iconResId = InfinityMeasurementTypeEnumModel.PRODUCTION.iconResId,
                    valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower),
                    connectionStatus = it.getConnectionStatus(phaseType),
                    measurement = it,
                    valueUnit = UnitTypeEnumModel.WATT,
                    method = {
                        this.listener.didTapHighLevelMeasurement(this.highLevelConfig, it, phaseType)
                    }
                )
            )
        }

        // storage channels
        for (it in highLevelConfig.measurements.filter { it.type == InfinityMeasurementTypeEnumModel.STORAGE }) {
            val stateText = if (it.isUnderConstruction()) {
                R.string.infinity_channel_configuration_measurement_awaiting_state
            } else {
                null
            }

            // Storage rows use the fixed STORAGE icon and the same awaiting subtitle rule as the
            // rows above.
            items.add(
                ChannelConfigurationInfinityItemViewModel(
                    title = it.name,
                    subTitleResId = stateText,
                    iconResId = InfinityMeasurementTypeEnumModel.STORAGE.iconResId,
                    valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower),
                    connectionStatus = it.getConnectionStatus(phaseType),
                    measurement = it,
                    valueUnit = UnitTypeEnumModel.WATT,
                    method = {
                        this.listener.didTapHighLevelMeasurement(this.highLevelConfig, it, phaseType)
                    }
                )
            )
        }

        // appliances
        highLevelConfig.measurements
            .filter { it.type == InfinityMeasurementTypeEnumModel.APPLIANCE }
            .also {
                // also returns the filtered list unchanged, so the header is added before forEach
                // appends the rows; for example, two appliances give a header plus two rows, and
                // none give nothing.
                if (it.isNotEmpty()) {
                    items.add(
                        GeneralHeaderItemViewModel(
                            titleResId = R.string.infinity_channel_configuration_appliances_header,
                        )
                    )
                }
            }
            .forEach {
                val stateText = if (it.isUnderConstruction()) {
                    R.string.infinity_channel_configuration_measurement_awaiting_state
                } else {
                    null
                }

                // The row data is built the same way as the rows above, apart from the icon.
                items.add(
                    ChannelConfigurationInfinityItemViewModel(
                        title = it.name,
                        subTitleResId = stateText,
                        iconResId = it.appliance?.type?.iconResId,
                        valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower),
                        connectionStatus = it.getConnectionStatus(phaseType),
                        measurement = it,
                        valueUnit = UnitTypeEnumModel.WATT,
                        method = {
                            this.listener.didTapHighLevelMeasurement(this.highLevelConfig, it, phaseType)
                        }
                    )
                )
            }

        // subcircuits
        highLevelConfig.measurements
            .filter { it.type == InfinityMeasurementTypeEnumModel.SUBCIRCUIT }
            .also {
                // The subcircuits header follows the same rule and lands after all appliance rows,
                // because the groups are processed in sequence.
                if (it.isNotEmpty()) {
                    items.add(
                        GeneralHeaderItemViewModel(
                            titleResId = R.string.infinity_channel_configuration_subcircuits_header,
                        )
                    )
                }
            }
            .forEach {
                val stateText = if (it.isUnderConstruction()) {
                    R.string.infinity_channel_configuration_measurement_awaiting_state
                } else {
                    null
                }

                items.add(
                    ChannelConfigurationInfinityItemViewModel(
                        title = it.name,
                        subTitleResId = stateText,
                        iconResId = it.subcircuit?.type?.iconResId,
                        valueObservable = MQTTSupervisor.instance.manager?.subscribeToChannel(it.updateChannels?.activePower),
                        connectionStatus = it.getConnectionStatus(phaseType),
                        measurement = it,
                        valueUnit = UnitTypeEnumModel.WATT,
                        method = {
                            this.listener.didTapHighLevelMeasurement(this.highLevelConfig, it, phaseType)
                        }
                    )
                )
            }
    }

    fun rebuild() {
        // Clearing first is required, since build only appends and would otherwise duplicate every
        // row.
        items.clear()
        // Refilling creates new rows, so each row calls subscribeToChannel again.
        build()
    }
}
