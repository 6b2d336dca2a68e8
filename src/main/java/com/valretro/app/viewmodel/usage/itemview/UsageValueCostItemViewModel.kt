package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralDualValueItemViewModel

class UsageValueCostItemViewModel(val type: UsageTypeEnumModel, val usage: String?, val cost: String?): GeneralDualValueItemViewModel() {

    override fun getTitleResId(): Int? {
        return type.titleUsageResId
    }

    /**
     * The title slot carries the cost string, while the usage amount goes to the subtitle value.
     */
    override fun getTitleValue(): String? {
        return cost
    }

    override fun getSubTitleResId(): Int? {
        return type.messageUsageResid
    }

    override fun getSubTitleValue(): String? {
        return usage
    }

    override fun getIconResId(): Int? {
        return type.iconUsageResid
    }
}
