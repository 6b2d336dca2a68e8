/*
 * Shows an OutputModuleControlModel as a home-control row, with a value stream that subscribes
 * over MQTT to the control's update channel at construction. Name and warning state are read from
 * the control each time, while the subtitle and icon always come from the OUTPUT_MODULE device
 * type.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import io.reactivex.Observable

class HomeControlOutputModuleItemViewModel(
  var outputModuleControl: OutputModuleControlModel,
  var dropdownMethod: ((String?) -> Unit)? = null,
  method: (() -> Unit)? = null
) : BaseHomeControlItemViewModel(method) {
    var stateValue: String? = null
    /**
     * Uses the control's channel as it is when the item is built, so replacing outputModuleControl
     * later does not resubscribe.
     */
    val valueObservable: Observable<Any> = MQTTSupervisor.instance.manager?.subscribeToChannel(outputModuleControl.updateChannel) ?: Observable.empty()

    /**
     * The warning icon and its errorColor tint below appear together, only when active equals
     * false; otherwise there is no right icon.
     */
    override val iconRightResId: Int?
        get() = if (outputModuleControl.active == false) R.drawable.ic_warning_no_background_24dp else null
    override val tintIconRightResId: Int?
        get() = if (outputModuleControl.active == false) R.color.errorColor else null
    override val title: String?
        get() = outputModuleControl.name
    override val subTitleResId: Int?
        get() = DeviceTypeEnumModel.OUTPUT_MODULE.titleResId
    override val iconResId: Int?
        get() = DeviceTypeEnumModel.OUTPUT_MODULE.iconResId
}
