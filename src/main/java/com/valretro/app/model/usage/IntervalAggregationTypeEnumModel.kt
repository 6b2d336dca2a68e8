/*
 * Maps each aggregation step to an integer divider, with the first four built as millisecond spans
 * from one another.
 */
package com.valretro.app.model.usage

import java.io.Serializable

enum class IntervalAggregationTypeEnumModel(val divider: Int) : Serializable {
    MINUTES_5(1000 * 60 * 5),
    HOUR(1000 * 60 * 60),
    DAY(HOUR.divider * 24),
    WEEK(DAY.divider * 7),
    MONTH(60 * 60),
    YEAR(60 * 60)
}
