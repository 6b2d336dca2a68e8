/*
 * Switch row model that forwards its title and checked state to the base class and holds an
 * optional Boolean callback.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.itemview

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class EditTariffSwitchItemViewModel(
    titleResId: Int? = null,
    checked : Boolean = false,
    val methodSelect: ((Boolean) -> Unit)? = null

) : GeneralSwitchItemViewModel(checked = checked, titleResId = titleResId)
