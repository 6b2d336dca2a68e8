/*
 * Backs a usage detail chart for the chosen usage types, timestamp and interval length. Assigning
 * usages recomputes all derived state. That covers the bar/line type split, the chart data, axis
 * granularity, interval unit, the left and right summaries for the first two chosen types, and the
 * empty flag. The tint and title getters read the availability flags set there, so they return
 * null until usages holds matching data.
 */
package com.valretro.app.viewmodel.usage

import android.content.Context
import com.github.mikephil.charting.data.CombinedData
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

class UsageDetailViewModel(
    val usageTypes: List<UsageTypeEnumModel>,
    timestamp: Long,
    intervalLength: IntervalLengthEnumModel,
    context: Context? = null
) : UsageViewModel(context = context) {
    var combinedData: CombinedData? = null
    var granularity: Float? = null
    var intervalUnitType: UnitTypeEnumModel? = null
    var overallInfoUnit: UnitTypeEnumModel? = null
    var aggregationType: IntervalAggregationTypeEnumModel? = null

    var isOverallInfoLeftAvailable = false
    var isOverallInfoRightAvailable = false
    var overallInfoLeftValue = "---"
    var overallInfoRightValue = "---"
    var isEmpty = false

    override var usages: UsagesModel? = null
        set(value) {
            field = value

            // Cleared first so each assignment replaces the previous split instead of appending to
            // it.
            barTypes.clear()
            lineTypes.clear()

            // Five-minute data draws electricity, solar and always-on as lines and only gas and
            // water as bars. Any other length, including null, draws every type but always-on as
            // bars.
            when (value?.intervalLength) {
                IntervalAggregationTypeEnumModel.MINUTES_5 -> {
                    barTypes.addAll(listOf(UsageTypeEnumModel.GAS, UsageTypeEnumModel.WATER))
                    lineTypes.addAll(listOf(
                        UsageTypeEnumModel.ALWAYS_ON, UsageTypeEnumModel.SOLAR,
                        UsageTypeEnumModel.ELECTRICITY
                    ))
                }
                else -> {
                    barTypes.addAll(listOf(
                        UsageTypeEnumModel.ELECTRICITY, UsageTypeEnumModel.GAS,
                        UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.WATER
                    ))
                    lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON))
                }
            }

            // Built after the split is refilled. It uses the calendar selection's types, not the
            // constructor's usageTypes.
            combinedData = buildGraphFor(value, this.selection.usageTypes)
            // Falls back to 1.0 when there are no usages or the first usage has a null
            // granularity.
            granularity = value?.usages?.firstOrNull()?.granularity ?: 1.0f

            // first throws NoSuchElementException when no usage has an intervalsUsageType; that
            // case becomes null here.
            intervalUnitType = try {
                value?.usages?.first { it.intervalsUsageType != null }?.intervalsUsageType
            } catch (ex: NoSuchElementException) {
                null
            }

            // Available only if some usage matches usageTypes[0]. The right side below needs a
            // second chosen type, so a single type leaves it off.
            isOverallInfoLeftAvailable = usageTypes.isNotEmpty() && value?.usages?.firstOrNull {
                it.type == usageTypes[0]
            } != null
            if (isOverallInfoLeftAvailable) {
                overallInfoLeftValue = value?.usages?.firstOrNull {
                    it.type == usageTypes[0]
                }?.total?.formattedUsage ?: "---"
            }

            isOverallInfoRightAvailable = usageTypes.size > 1 && value?.usages?.firstOrNull {
                it.type == usageTypes[1]
            } != null
            if (isOverallInfoRightAvailable) {
                overallInfoRightValue = value?.usages?.firstOrNull {
                    it.type == usageTypes[1]
                }?.total?.formattedUsage ?: "---"
            }
            // Unit comes from the first chosen type only. It is null when there is no matching
            // usage or total.
            overallInfoUnit = value?.usages?.firstOrNull {
                it.type == usageTypes[0]
            }?.total?.unit

            aggregationType = value?.intervalLength

            // True when any usage reports empty. Null usages or an empty list give false.
            isEmpty = value?.usages?.any { it.isEmpty() == true } == true
        }

    init {
        // Runs after the property initializers. The usages setter reads selection.usageTypes, so
        // selection must be set here first.
        this.selection = CalendarSelectionViewModel(usageTypes, timestamp, intervalLength)
    }

    /**
     * Returns null while that side is unavailable, so the view can leave it untinted.
     */
    fun getOverallInfoLeftTintResId() = if (isOverallInfoLeftAvailable) usageTypes[0].colorResId else null
    fun getOverallInfoRightTintResId() = if (isOverallInfoRightAvailable) usageTypes[1].colorResId else null

    fun getOverallInfoLeftTitleResId() = if (isOverallInfoLeftAvailable) usageTypes[0].titleOverallUsageResId else null
    fun getOverallInfoRightTitleResId() = if (isOverallInfoRightAvailable) usageTypes[1].titleOverallUsageResId else null
}
