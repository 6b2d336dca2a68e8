/*
 * Fills a generic dual-value row from one usage type: the title, subtitle and icon resources come
 * from the type, and the two values come from the given strings.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

class UsageValueCostItemViewModel(val type: UsageTypeEnumModel, val usage: String?, val cost: String?): GeneralDualValueItemViewModel() {

    override val titleResId: Int? get() {
        return type.titleUsageResId
    }

    /**
     * The cost is the title value, and the usage goes in the subtitle.
     */
    override val titleValue: String? get() {
        return cost
    }

    override val subTitleResId: Int? get() {
        return type.messageUsageResid
    }

    override val subTitleValue: String? get() {
        return usage
    }

    override val iconResId: Int? get() {
        return type.iconUsageResid
    }
}
