/*
 * Chart row holding MPAndroidChart CombinedData with its aggregation type, an optional interval
 * unit, a mutable reference timestamp and an optional overlay callback.
 */
package com.valretro.app.viewmodel.base

import com.github.mikephil.charting.data.CombinedData
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel

/**
 * title is a required non-null String here, unlike the nullable title of the other items.
 */
open class GeneralGraphItemViewModel(
    override val title: String,
    val data: CombinedData,
    val aggregationType: IntervalAggregationTypeEnumModel,
    val intervalUnitType: UnitTypeEnumModel? = null,
    var referenceTimestamp: Long? = null,
    open val methodOverlay: (() -> Unit)? = null
) : GeneralItemViewModel()
