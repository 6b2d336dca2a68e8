/*
 * Bundles usage records with options for how they are grouped and shown.
 */
package com.valretro.app.model.usage

/**
 * Without arguments, usages are null, intervals five minutes, and both flags false.
 */
data class UsagesModel(
    val usages: List<UsageModel>? = null,
    val intervalLength: IntervalAggregationTypeEnumModel = IntervalAggregationTypeEnumModel.MINUTES_5,
    val showItemizedBill: Boolean = false,
    val showEvents: Boolean = false

) {
}
