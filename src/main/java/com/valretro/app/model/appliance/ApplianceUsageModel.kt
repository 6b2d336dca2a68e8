/*
 * Pairs optional usage data with its aggregation interval, which defaults to five-minute intervals
 * when none is given.
 */
package com.valretro.app.model.appliance

import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.UsageModel
import java.io.Serializable

data class ApplianceUsageModel(
    val usage: UsageModel? = null,
    val intervalLength: IntervalAggregationTypeEnumModel = IntervalAggregationTypeEnumModel.MINUTES_5
) : Serializable
