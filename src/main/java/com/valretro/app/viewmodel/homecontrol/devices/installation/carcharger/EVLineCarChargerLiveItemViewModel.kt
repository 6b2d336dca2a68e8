/*
 * Carries the values a live EV-line car-charger row needs: the charger model, optional current
 * bounds, a callback that takes an Int, a listener, and three observables for live values,
 * charging status and charging state. It has no body, so it only exposes what it is constructed
 * with.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger

import com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.EVLineCarChargerDetailListener
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * Unlike CarChargerLiveItemViewModel, all three observables here are non-null, so every row must
 * be given each stream. Only currentPercentageLimit and currentIecStatus hold a current value, and
 * either may be null.
 */
class EVLineCarChargerLiveItemViewModel constructor(val minCurrent: Double?,
                                                    val maxCurrent: Double?,
                                                    val carCharger: SmartDeviceModel,
                                                    val actionPercentageLimit: (Int) -> Any,
                                                    val listener: EVLineCarChargerDetailListener,
                                                    val liveValueObservable: Observable<Any>,
                                                    val currentPercentageLimit: Int?,
                                                    val chargingStatusObservable: Observable<Any>,
                                                    val currentIecStatus: EVChargingIECStatusEnumModel?,
                                                    val chargingStateObservable: Observable<Any>) : GeneralItemViewModel()
