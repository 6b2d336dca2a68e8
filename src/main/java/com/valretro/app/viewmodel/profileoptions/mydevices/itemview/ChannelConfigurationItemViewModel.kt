package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

/**
 * item view model for showing the Channel Configuration
 */
class ChannelConfigurationItemViewModel(
        titleResId: Int? = null,
        subTitleResId: Int? = null,
        iconResId: Int? = null,
        checked: Boolean = false,
        val methodSelect: ((Boolean) -> Unit)? = null
): GeneralSwitchItemViewModel(null, titleResId, null, subTitleResId, iconResId, checked)
