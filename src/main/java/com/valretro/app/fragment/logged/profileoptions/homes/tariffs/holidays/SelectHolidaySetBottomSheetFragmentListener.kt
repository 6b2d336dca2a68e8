/*
 * Single callback that receives the holiday set that was chosen.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.holidays

import com.valretro.app.model.tariffs.HolidaySetModel

interface SelectHolidaySetBottomSheetFragmentListener {
    fun onUpdate(selected: HolidaySetModel)
}
