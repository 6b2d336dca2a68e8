/*
 * Supplies a switch list cell with the switch name, a Compose on/off state and an MQTT observable
 * on the switch's state update channel. It also keeps the callback to run when the checked state
 * changes.
 */
package com.valretro.app.presentation.components.listcells.smartdevice.switch_

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceItemTypeViewModel
import io.reactivex.Observable

class SwitchCellViewModel(
    val switch: PlugModel,
    val onCheckedChange: (Boolean) -> Unit
) {
    val iconResId: Int
    val title: String?
    val subtitleResId: Int

    var isOn: MutableState<Boolean>

    val valueObservable: Observable<Any>?

    init {
        // Icon and subtitle always come from VALRETRO_SWITCH.
        iconResId = HomeControlDeviceItemTypeViewModel.VALRETRO_SWITCH.iconResId
        title = switch.name
        subtitleResId = HomeControlDeviceItemTypeViewModel.VALRETRO_SWITCH.brandResId

        // The switch starts as on only when the last recorded action was ON. Any other action,
        // including null, shows it as off.
        isOn = mutableStateOf(switch.lastAction == PlugActionEnumModel.ON)

        val mqttManager = MQTTSupervisor.instance.manager

        // The observable is null when the MQTT supervisor has no manager. In that case the cell
        // has no channel observable to follow.
        valueObservable = mqttManager?.subscribeToChannel(switch.stateUpdateChannel)
    }


}
