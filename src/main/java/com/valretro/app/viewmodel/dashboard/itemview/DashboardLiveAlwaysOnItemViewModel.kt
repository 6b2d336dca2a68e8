/*
 * Dashboard dual item for the always-on reading. It takes the alwaysOn entry from the inherited
 * specs, using its display name as the title and its update channel for the live MQTT value, which
 * is shown in watts.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.R
import com.valretro.app.model.SpecModel
import com.valretro.app.model.SpecName
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import io.reactivex.Observable

class DashboardLiveAlwaysOnItemViewModel : GeneralDualItemViewModel(iconResId = R.drawable.ic_always_on) {

    /**
     * This is a fixed placeholder; live values arrive through getValueObservable instead.
     */
    override val value: String = "---"
    override val title: String?
        get() = alwaysOnSpec?.displayName

    val alwaysOnUnit: UnitTypeEnumModel
        get() = UnitTypeEnumModel.WATT

    private val alwaysOnSpec: SpecModel?
        get() = specs.firstOrNull { it.name == SpecName.alwaysOn }

    fun getValueObservable(): Observable<Any>? {
        // This is null when the manager is null; a missing spec passes a null channel.
        return MQTTSupervisor.instance.manager?.subscribeToChannel(alwaysOnSpec?.updateChannel)
    }
}
