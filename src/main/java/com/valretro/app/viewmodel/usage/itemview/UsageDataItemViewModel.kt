/*
 * Shows one usage type as a two-value row: the type picks the title, icon and tint, while the
 * usage and cost texts arrive already formatted.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

class UsageDataItemViewModel(
    val type: UsageTypeEnumModel,
    val usage: String?,
    val cost: String?
) : GeneralDualValueItemViewModel() {

    /**
     * Set once from the type's color at construction; being a var, it can be reassigned
     * afterwards.
     */
    override var tintResId: Int? = type.colorResId
    override val titleResId: Int?
        get() = type.titleOverallUsageResId
    override val titleValue: String?
        get() = usage
    override val subTitleValue: String?
        get() = cost
    override val iconResId: Int?
        get() = type.iconUsageResid
}
