/*
 * Wraps one charging station model in a GeneralItemViewModel subclass, adding no behaviour of its
 * own.
 */
package com.valretro.app.viewmodel.evline.startcharging

import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class EVChargingStationTariffItemViewModel(
    val chargingStation: EVChargingStationModel
    ): GeneralItemViewModel(){
}
