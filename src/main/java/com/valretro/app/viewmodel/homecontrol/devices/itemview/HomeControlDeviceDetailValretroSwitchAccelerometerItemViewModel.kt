/*
 * Switch row that passes title, subtitle, icon and initial checked state to its base, and adds an
 * optional id and a Boolean select callback.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class HomeControlDeviceDetailValretroSwitchAccelerometerItemViewModel(
    titleResId: Int? = null,
    subTitleResId: Int? = null,
    iconResId: Int? = null,
    checked: Boolean = false,
    val id: String? = null,
    val methodSelect: ((Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(titleResId = titleResId, subTitleResId = subTitleResId, iconResId = iconResId, checked = checked)
