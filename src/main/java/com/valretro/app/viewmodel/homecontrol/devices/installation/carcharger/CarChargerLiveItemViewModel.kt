/*
 * Carries, as one list row, what a live car-charger item needs: the device model, optional minimum
 * and maximum current, the device's actions, and callbacks for start, smart and stop charging. It
 * also takes callbacks for charging-state and connection-state updates, and RxJava observables for
 * live values, charging status and connection status. The class has no body, so it only exposes
 * its constructor values and any behaviour comes from the code that reads them.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger

import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.CarChargerDetailListener
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * Charging status and connection status each come as a current value plus an Observable, and both
 * halves of each pair may be null. The observables are typed Any, so readers must allow for a
 * missing stream and cast what it emits. actionStartCharging takes an Int, while the smart and
 * stop callbacks take nothing.
 */
class CarChargerLiveItemViewModel constructor(val minCurrent: Double?,
                                              val maxCurrent: Double?,
                                              val carCharger: SmartDeviceModel,
                                              val actions: List<SmartDeviceActionModel>?,
                                              val actionStartCharging: (Int) -> Any,
                                              val actionSmartCharging: () -> Any,
                                              val actionStopCharging: () -> Any,
                                              val chargingStateUpdated: (CarChargingStationChargingStateEnumModel) -> Any,
                                              val connectionStateUpdated: (SmartDeviceConnectionStatusModel?) -> Any,
                                              val listener: CarChargerDetailListener,
                                              val liveValueObservable: Observable<Any>?,
                                              val currentPercentageLimit: Int?,
                                              val currentChargingStatus: CarChargingStationChargingStateEnumModel?,
                                              val chargingStatusObservable: Observable<Any>?,
                                              val currentConnectionStatus: SmartDeviceConnectionStatusModel?,
                                              val connectionStatusObservable: Observable<Any>?) : GeneralItemViewModel()
