/*
 * Switch row for one battery channel that passes its display fields unchanged to
 * GeneralSwitchItemViewModel and adds methodSelect, an optional callback that receives a Boolean.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class HomeControlAddBatteryChannelSelectActionTypeItemViewModel(
        title: String? = null,
        subTitle: String? = null,
        subTitleResId: Int? = null,
        iconResId: Int? = null,
        checked: Boolean = false,
        val methodSelect: ((Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(
        title = title,
        subTitle = subTitle,
        subTitleResId = subTitleResId,
        iconResId = iconResId,
        checked = checked
)
