/*
 * Wraps one smart device as a list row. At construction it subscribes to the update channels of
 * the device's switch status and last action. Each observable is null when MQTTSupervisor has no
 * manager.
 */
package com.valretro.app.viewmodel.etc.detail

import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import io.reactivex.Observable

class ETCSmartDeviceWithSwitchStatusItemViewModel(
  val smartDevice: SmartDeviceModel
) : GeneralItemViewModel() {

  val statusObservable: Observable<Any>? = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.smartSwitch?.status?.updateChannel)
  val lastActionObservable: Observable<Any>? = MQTTSupervisor.instance.manager?.subscribeToChannel(smartDevice.smartSwitch?.lastAction?.updateChannel)
}
