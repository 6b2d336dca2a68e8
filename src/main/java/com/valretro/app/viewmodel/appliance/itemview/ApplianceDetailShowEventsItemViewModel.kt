/*
 * List-row model for a switch item whose title and subtitle come either as text or as string
 * resource ids, with a nullable checked state. It hands these values to
 * GeneralSwitchItemViewModel, but keeps methodSelect to itself, so whoever handles the toggle must
 * call it with the new Boolean.
 */
package com.valretro.app.viewmodel.appliance.itemview

import androidx.annotation.StringRes
import com.valretro.app.viewmodel.base.GeneralSwitchItemViewModel

/**
 * Because checked is a var, it can be updated after a toggle without building a new item.
 */
class ApplianceDetailShowEventsItemViewModel(override val title: String? = null,
                                             @StringRes override val titleResId: Int? = null,
                                             override val subTitle: String? = null,
                                             @StringRes override val subTitleResId: Int? = null,
                                             override var checked: Boolean? = null,
                                             val methodSelect: ((Boolean) -> Unit)? = null) : GeneralSwitchItemViewModel(title, titleResId, subTitle, subTitleResId, checked = checked)
