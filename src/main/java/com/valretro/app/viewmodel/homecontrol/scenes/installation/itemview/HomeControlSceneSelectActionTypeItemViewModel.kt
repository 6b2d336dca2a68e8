/*
 * A switch row that passes title, subtitle, icon and initial checked state to the shared switch
 * base. It adds an optional callback that takes a checked flag.
 */
package com.valretro.app.viewmodel.homecontrol.scenes.installation.itemview

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

class HomeControlSceneSelectActionTypeItemViewModel(
    @StringRes titleResId: Int? = null,
    @StringRes subTitleResId: Int? = null,
    @DrawableRes iconResId: Int? = null,
    checked: Boolean = false,
    val methodSelect: ((checked: Boolean) -> Unit)? = null
) : GeneralSwitchItemViewModel(titleResId = titleResId, subTitleResId = subTitleResId, iconResId = iconResId, checked = checked)
