/*
 * Supplies an automation detail row's title, title value, subtitle resource id, subtitle value and
 * icon as read-only overrides of the dual-value item base.
 */
package com.valretro.app.viewmodel.automation.itemview

import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

class AutomationDetailActionItemViewModel(
        override val title: String?,
        override val titleValue: String?,
        override val subTitleResId: Int?,
        override val subTitleValue: String?,
        override val iconResId: Int?
) : GeneralDualValueItemViewModel()
