/*
 * Callbacks EditRateFragment implements to save, remove or recolor a rate.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import com.valretro.app.model.tariffs.RateModel

interface EditRateListener {
    fun updateRate(rate: RateModel)
    fun removeRate(id: Int)
    fun showColorBottomSheet()
}
