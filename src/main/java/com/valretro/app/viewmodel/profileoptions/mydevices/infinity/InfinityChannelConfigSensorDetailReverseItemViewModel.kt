/*
 * Defines a switch row for the sensor reversed setting, passing title, subtitle, icon and checked
 * state to the general switch row and also holding an optional id and a Boolean callback.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class InfinityChannelConfigSensorDetailReverseItemViewModel(
    override var titleResId: Int? = null,
    override var subTitleResId: Int? = null,
    iconResId: Int? = null,
    override var checked: Boolean? = false,
    val id: String? = null,
    val methodSelect: ((Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(titleResId = titleResId, subTitleResId = subTitleResId, iconResId = iconResId, checked = checked)
