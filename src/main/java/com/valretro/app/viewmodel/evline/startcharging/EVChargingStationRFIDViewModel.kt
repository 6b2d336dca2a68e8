/*
 * Supplies the title and body text resources for the RFID step of starting a charge, picking the
 * body text from the station's payment types, and passes the continue stream to
 * BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.evline.startcharging

import com.valretro.app.R
import com.valretro.app.model.evcharging.EVChargingStationPaymentTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class EVChargingStationRFIDViewModel (
    val paymentTypes: List<EVChargingStationPaymentTypeEnumModel>?,
    observeContinueChanges: Observable<Any>
):BaseProgressViewModel(observeContinueChanges){

    val titleResId = R.string.ev_charging_station_rfid_title
    // the whitelist text is only shown when whitelist is supported without RFID
    val bodyResId = if (paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.RFID) != true
        && paymentTypes?.contains(EVChargingStationPaymentTypeEnumModel.WHITELIST) == true)
        /**
         * A null or empty list fails the whitelist check, so it gets the RFID body; a list with
         * both RFID and WHITELIST also gets the RFID body.
         */
        R.string.ev_charging_station_whitelist_body else R.string.ev_charging_station_rfid_body


}
