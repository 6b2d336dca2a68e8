/*
 * Holds one switch row on a device detail screen. Title, subtitle, icon and checked state go to
 * GeneralSwitchItemViewModel, while id and methodSelect are kept only on this class.
 */
package com.valretro.app.viewmodel.homecontrol.devices.itemview

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class HomeControlDeviceDetailValretroSwitchLearnItemViewModel(
        override var titleResId: Int? = null,
        override var subTitleResId: Int? = null,
        iconResId: Int? = null,
        override var checked: Boolean? = false,
        val id: String? = null,
        val methodSelect: ((Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(
        titleResId = titleResId,
        subTitleResId = subTitleResId,
        iconResId = iconResId,
        checked = checked)
