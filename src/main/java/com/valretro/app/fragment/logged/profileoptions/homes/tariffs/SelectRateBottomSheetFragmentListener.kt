/*
 * Callback held by SelectRateViewModel. onUpdate receives the chosen RateModel.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import com.valretro.app.model.tariffs.RateModel

interface SelectRateBottomSheetFragmentListener {
    fun onUpdate(newRate: RateModel)
}
