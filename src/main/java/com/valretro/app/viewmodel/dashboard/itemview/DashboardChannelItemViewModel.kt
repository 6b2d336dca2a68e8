/*
 * Presents one measured channel as a dashboard row. Its title and icon come from the channel's
 * data, and its value is a fixed placeholder shown in watts. A live stream comes from the MQTT
 * manager for the given update channel. The subtitle warns that configuration is needed whenever
 * no update channel was supplied.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import androidx.annotation.DrawableRes
import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.ValueModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

import io.reactivex.Observable

class DashboardChannelItemViewModel(
    val channel: ValueModel?,
    val updateChannel: UpdateChannelModel?,
    method: (() -> Unit)?
) : GeneralDualItemViewModel(method = method) {

    // DATA MODEL

    override val title: String? get() { return this.channel?.name }

    /**
     * The hint appears only when updateChannel is null, because then valueObservable has no
     * channel to subscribe to.
     */
    override val subTitleResId: Int? get() { return if (this.updateChannel == null) R.string.dashboard_submeter_live_needs_config else null }

    @get:DrawableRes override val iconResId: Int?
        get() {
            // Grid, production and storage take their measurement type's own icon. Appliance and
            // subcircuit take the icon of the linked appliance's category. Any other type uses the
            // channel's own category icon. A null channel also reaches the else branch and yields
            // null.
            return when(this.channel?.measurementSpecificationType) {
                InfinityMeasurementTypeEnumModel.GRID -> InfinityMeasurementTypeEnumModel.GRID.iconResId
                InfinityMeasurementTypeEnumModel.PRODUCTION -> InfinityMeasurementTypeEnumModel.PRODUCTION.iconResId
                InfinityMeasurementTypeEnumModel.STORAGE -> InfinityMeasurementTypeEnumModel.STORAGE.iconResId
                InfinityMeasurementTypeEnumModel.APPLIANCE, InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> this.channel?.appliance?.category?.iconResId
                else -> this.channel?.category?.iconResId
            }
        }

    /* value and unit */
    override val value: String? get() = "---"

    /**
     * The unit is fixed to watts for every channel, whatever its measurement type.
     */
    val valueUnit: UnitTypeEnumModel get() = UnitTypeEnumModel.WATT

    /* value observable */
    val valueObservable: Observable<Any>?
        get() = MQTTSupervisor.instance.manager?.subscribeToChannel(this.updateChannel)

}
