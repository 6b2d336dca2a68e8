/*
 * Groups report intervals with their total and usage type, and derives the unit, emptiness and a
 * graph step size from the intervals.
 */
package com.valretro.app.model.usage

import com.valretro.app.model.UnitTypeEnumModel
import timber.log.Timber

/**
 * Contains a list of [IntervalModel] items with the usage and the total for all the intervals of this report
 */
data class UsageModel(val intervals: List<IntervalModel>? = null,
                      val total: IntervalModel? = null,
                      val type: UsageTypeEnumModel = UsageTypeEnumModel.ELECTRICITY) {

    val intervalsUsageType: UnitTypeEnumModel?
        get() {
            // Takes the unit of the first interval that has one, or null when none do or intervals
            // is null.
            return intervals?.firstOrNull { it.unit != null }?.unit
        }

    fun isEmpty(): Boolean? {
        // Returns null when intervals is null, and true for an empty list because all() holds when
        // there are no elements.
        return intervals?.map { it.value == null }?.all { it == true }
    }

    val granularity: Float
        get() {
            val maxValue = intervals?.maxByOrNull { it.graphValue }?.value ?: 0.0
            // Picks a step from the largest value; for example, a maximum of 3.2 fails the first
            // test, passes the second and gives 0.5.
            val v = when {
                maxValue > 5 -> 1f
                maxValue > 1 -> 0.5f
                maxValue > 0.5 -> 0.2f
                maxValue > 0.1 -> 0.1f
                maxValue > 0.05 -> 0.02f
                else -> 0.001f
            }
            Timber.d("Granularity $v")
            return v
        }
}
