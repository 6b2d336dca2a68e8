/*
 * Holds the data for one holiday-set row: its title, its type and two optional callbacks for the
 * option and select actions, both null by default.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays

import android.view.View
import com.valretro.app.model.tariffs.HolidaySetType
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class HolidaySetOptionsItemViewModel(
    override val title: String?,
    val holidaySetType: HolidaySetType?,
    val optionMethod: ((view: View, holidayId: View?) -> Unit)? = null,
    val selectMethod: (() -> Unit)? = null,
    ) :
    GeneralItemViewModel()
