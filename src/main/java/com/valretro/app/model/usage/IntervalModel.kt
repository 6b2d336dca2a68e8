/*
 * Holds one interval of a usage report, with optional nested detail intervals, and derives display
 * strings from its raw value, unit, cost and currency.
 */
package com.valretro.app.model.usage

import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.util.CurrencyFormat

/**
 * Represents an interval.
 * @param value interval value. It can be null when no results for this interval
 */
data class IntervalModel(var name: String? = null,
                         val timestamp: Long? = null,
                         val value: Double? = null,
                         val unit: UnitTypeEnumModel? = null,
                         val cost: Double? = null,
                         val currency: String? = null,
                         var details: List<IntervalModel>? = null
) {

    /**
     * Substitutes 0.0 for a missing value, so graphs and formatting always get a number.
     */
    val graphValue: Double
        get() = value ?: 0.0

    /**
     * Formats graphValue rather than value, so a missing value with a known unit shows as zero.
     */
    val formattedUsage: String?
        get() = safeLet(unit, graphValue) { unit, value ->
            unit.format(value)
        }

    /**
     * Needs both cost and currency before formatting through CurrencyFormat.
     */
    val formattedCost: String?
        get() = safeLet(cost, currency) { cost, currency ->
            CurrencyFormat(currency).format(cost)
        }

    /**
     * Always formats as a percentage, whatever the interval's own unit.
     */
    val formattedPercentage: String
        get() = UnitTypeEnumModel.PERCENT.format(graphValue)

}
