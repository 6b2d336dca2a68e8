/*
 * Holds the state behind one usage graph detail item, and assigning `usages` drives nearly all of
 * it. The setter rebuilds the list of displayable usage types and splits types into bar and line
 * series by interval length. It then builds the chart data and fills granularity, the interval
 * unit, two summary texts, their unit and the empty flag. The availability checks read that list
 * and `usages`, so they give false until a value has been assigned. `inputModuleChannel` must be
 * set before `usages` for pulse totals to use its custom unit name.
 */
package com.valretro.app.viewmodel.usage

import android.content.Context
import com.github.mikephil.charting.data.CombinedData
import com.valretro.app.safeLet
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

/**
 * Selection starts from the given usage types and interval length, and `usages` starts null.
 */
class GraphDetailItemViewModel(usageTypes: List<UsageTypeEnumModel>, intervalLength: IntervalLengthEnumModel, context: Context? = null) : UsagesItemViewModel(context = context) {

    var aggregationType: IntervalAggregationTypeEnumModel? = null
    val usageTypes: List<UsageTypeEnumModel>
    var combinedData: CombinedData? = null
    var granularity: Float? = null
    var isEmpty: Boolean = false
    private var isOverallInfoFirstAvailable: Boolean = false
    private var isOverallInfoSecondAvailable: Boolean = false
    var overallInfoUnit: UnitTypeEnumModel? = null
    private var displayableUsageTypes: ArrayList<UsageTypeEnumModel> = arrayListOf()
    /**
     * "---" stays as the text until the setter writes a total.
     */
    var overallInfoFirstValue: String = "---"
    var overallInfoSecondValue: String = "---"
    /**
     * Lowest `sortIndex` among displayable types; the list is re-sorted on each read.
     */
    val overallInfoFirstUsage: UsageTypeEnumModel?
        get() = if (isOverallInfoFirstAvailable()) {
            displayableUsageTypes.sortedBy {
                it.sortIndex
            }[0]
        } else null
    /**
     * Third-lowest `sortIndex`; index 2 exists because the availability check needs more than two
     * displayable types.
     */
    val overallInfoSecondUsage: UsageTypeEnumModel?
        get() = if (isOverallInfoSecondAvailable()) {
            displayableUsageTypes.sortedBy {
                it.sortIndex
            }[2]
        } else null
    var inputModuleChannel: InputModuleInputChannelModel? = null
    var intervalUnitType: UnitTypeEnumModel? = null

    init {
        this.usageTypes = usageTypes
        selection = CalendarSelectionViewModel(usageTypes, intervalLength = intervalLength)
    }

    fun setOverallInfoFirstAvailable(isOverallInfoFirstAvailable: Boolean) {
        this.isOverallInfoFirstAvailable = isOverallInfoFirstAvailable
    }

    /**
     * Compares against the first displayable type in insertion order, not sort order.
     */
    fun isOverallInfoFirstAvailable(): Boolean {
        return (displayableUsageTypes.isNotEmpty() && usages?.usages?.any { it.type == displayableUsageTypes[0] } == true)
    }

    fun setOverallInfoSecondAvailable(isOverallInfoSecondAvailable: Boolean) {
        this.isOverallInfoSecondAvailable = isOverallInfoSecondAvailable
    }

    fun isOverallInfoSecondAvailable(): Boolean {
        return (displayableUsageTypes.size > 2 && usages?.usages?.any { it.type == displayableUsageTypes[1] } == true)
    }

    /**
     * Order matters: `displayableUsageTypes` is rebuilt before the graph is built and before the
     * availability checks, which read it.
     */
    override var usages: UsagesModel? = null
        set(value) {
            field = value
            // Bar and line lists are cleared so types from a previous assignment do not pile up.
            barTypes.clear()
            lineTypes.clear()
            displayableUsageTypes = arrayListOf()
            usages?.usages?.forEach {
                if (it.type?.isDisplayable == true) {
                    // A type present in two usage entries is added twice.
                    displayableUsageTypes.add(it.type!!)
                }
            }

            // Five-minute intervals draw the continuous types as lines instead of bars
            if (value?.intervalLength == IntervalAggregationTypeEnumModel.MINUTES_5) {
                barTypes.addAll(listOf(UsageTypeEnumModel.GAS, UsageTypeEnumModel.WATER, UsageTypeEnumModel.INPUT_MODULE_CUSTOM))
                lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON, UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.ELECTRICITY))
            } else {
                barTypes.addAll(listOf(UsageTypeEnumModel.ELECTRICITY, UsageTypeEnumModel.GAS, UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.WATER, UsageTypeEnumModel.INPUT_MODULE_CUSTOM))
                lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON))
            }

            // Runs after the bar and line lists are refilled for this assignment.
            combinedData = this.buildGraphFor(value, displayableUsageTypes)

            // Taken from the first usage entry only; null when there are no entries.
            granularity = value?.usages?.firstOrNull()?.granularity

            // Takes the unit from the first entry whose `intervalsUsageType` is set.
            intervalUnitType = try {
                value?.usages?.firstOrNull {
                    it.intervalsUsageType != null
                }?.intervalsUsageType
            } catch (e: NoSuchElementException) {
                null
            }

            if (isOverallInfoFirstAvailable()) {
                val firstInfoUsage = usages?.usages?.firstOrNull {
                    (it.type == displayableUsageTypes.sortedBy { item -> item.sortIndex }.firstOrNull())
                }
                // Pulse totals are written as graph value plus custom unit, for example 12.0 and
                // "l" give "12.0 l". This happens only when both values are non-null; otherwise
                // the previous text stays.
                if (firstInfoUsage?.total?.unit != UnitTypeEnumModel.PULSES) {
                    overallInfoFirstValue = firstInfoUsage?.total?.formattedUsage ?: "---"
                } else {
                    safeLet(inputModuleChannel?.customUnitName, firstInfoUsage!!.total!!.graphValue) { customUnit, d ->
                        overallInfoFirstValue = "$d $customUnit"
                    }
                }
            }

            if (isOverallInfoSecondAvailable()) {
                // Written only with exactly three displayable types; with four or more, the
                // earlier text stays.
                if (displayableUsageTypes.size == 3) {
                    overallInfoSecondValue = usages?.let {
                        it.usages?.firstOrNull {
                            (it.type == displayableUsageTypes.sortedBy { item -> item.sortIndex }[2])
                        }?.total?.formattedUsage
                    } ?: "---"
                }
            }

            // Unit comes from the entry matching the first displayable type in insertion order.
            overallInfoUnit = usages?.usages?.firstOrNull {
                (displayableUsageTypes.isNotEmpty() && it.type == displayableUsageTypes[0])
            }?.total?.unit

            aggregationType = value?.intervalLength

            // True if any entry reports empty; false when `usages` or its list is null.
            isEmpty = usages?.usages?.any {
                it.isEmpty() == true
            } ?: false
        }
}
