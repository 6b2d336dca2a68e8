/*
 * Exposes fixed title and body string resources for the plug-and-charge screen, passing the
 * continue stream to BaseProgressViewModel's constructor.
 */
package com.valretro.app.viewmodel.evline.startcharging

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class EVChargingStationPlugAndChargeViewModel(
    // dependencies
    observeContinueChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges) {
    val titleResId = R.string.ev_charging_station_plug_and_charge_title
    val bodyResId = R.string.ev_charging_station_plug_and_charge_body
}
