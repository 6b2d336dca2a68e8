/*
 * Fills only the left column of an overall-info row from the channel value and the interval
 * length; the right column keeps its null defaults.
 */
package com.valretro.app.viewmodel.usage.itemview

import com.valretro.app.R
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel

class InputChannelOverallInfoItemViewModel(
    override val value: String?,
    val usages: UsagesModel? = null,
    val intervalLength: IntervalLengthEnumModel
) : GeneralOverallInfoItemViewModel() {


    override val leftTitleResId: Int?
        get() = R.string.input_module_channel_detail_total_usage
    override val leftSubTitle: String?
        get() = value
    override val leftDescriptionResId: Int?
        get() = intervalLength.descriptionResId
    /**
     * Electricity's color is used when usages or its list is null, when the list is empty, or when
     * the first entry's type is null.
     */
    override val leftTintResId: Int?
        get() = usages?.usages?.firstOrNull()?.type?.colorResId ?: UsageTypeEnumModel.ELECTRICITY.colorResId
}
