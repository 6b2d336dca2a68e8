/*
 * Describes a selectable plug row. Display fields go to GeneralSwitchItemViewModel, and the
 * PlugModel and a callback taking a plug and a Boolean are kept here.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

/**
 * The title is a plain string passed by position, not a resource id as in the other switch rows.
 */
class HomeControlDeviceSelectItemViewModel(
        title: String? = null,
        subTitleResId: Int? = null,
        iconResId: Int? = null,
        checked: Boolean = false,
        val plug: PlugModel? = null,
        val methodSelect: ((PlugModel, Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(
        title,
        subTitleResId = subTitleResId,
        iconResId = iconResId,
        checked = checked)
