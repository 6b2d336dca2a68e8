/*
 * Turns a UsagesModel into chart tabs and list items for a usage screen. Setting usages clears the
 * derived lists and picks which usage types are drawn as bars and which as lines. It then builds
 * one tab per usage group that has data, with a combined bar-and-line graph for each, and exposes
 * the item list of the selected tab as items. The bar and line lists must be filled before any tab
 * is built, because the graph code reads them. Callbacks to the navigation coordinator and
 * tabSelectedMethod carry user actions out.
 */
package com.valretro.app.viewmodel.usage

import android.content.Context
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.utils.Utils
import com.valretro.app.R
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.fragment.logged.usage.UsagesNavigationCoordinator
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.UsageModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import com.valretro.app.viewmodel.usage.itemview.UsageSwitcherItemViewModel
import com.valretro.app.viewmodel.usage.itemview.UsageTabItemViewModel
import java.util.Calendar
import java.util.Date

open class UsageViewModel(var listener: UsagesNavigationCoordinator? = null, var tabSelectedMethod: (() -> Unit)? = null, var context: Context? = null) {
    open var usages: UsagesModel? = null
        set(value) {
            field = value

            // Clearing first means a new model replaces the earlier tabs and chart types instead
            // of adding to them; a null model leaves all three lists empty.
            this.tabs.clear()
            this.barTypes.clear()
            this.lineTypes.clear()

            // Five-minute data draws electricity, solar and always-on as lines and gas and water
            // as bars; every other interval length draws only always-on as a line and the rest as
            // bars.
            when (value?.intervalLength) {
                IntervalAggregationTypeEnumModel.MINUTES_5 -> {
                    this.barTypes.addAll(listOf(
                            UsageTypeEnumModel.GAS,
                            UsageTypeEnumModel.WATER))
                    this.lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON, UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.ELECTRICITY))
                }
                else -> {
                    this.barTypes.addAll(listOf(
                        UsageTypeEnumModel.ELECTRICITY,
                        UsageTypeEnumModel.GAS,
                        UsageTypeEnumModel.SOLAR,
                        UsageTypeEnumModel.WATER))
                    this.lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON))
                }
            }

            // Tabs are added in the order electricity, solar, gas, water, and a group with no
            // matching usages adds no tab, so tab positions depend on which data is present.
            buildTabFor(value, UsageTypeEnumModel.ELECTRICITY, listOf(
                    UsageTypeEnumModel.ELECTRICITY,
                    UsageTypeEnumModel.SOLAR,
                    UsageTypeEnumModel.ALWAYS_ON,
                    UsageTypeEnumModel.SELF_CONSUMPTION,
                    UsageTypeEnumModel.SELF_SUFFICIENCY,
                    UsageTypeEnumModel.GRID_IMPORT,
                    UsageTypeEnumModel.SOLAR_EXPORT
            ), { listener?.onGotoEvents(this.selection) }, { listener?.onGotoItemizedBill(this.selection) })
            buildTabFor(value, UsageTypeEnumModel.SOLAR, listOf(UsageTypeEnumModel.SOLAR))
            buildTabFor(value, UsageTypeEnumModel.GAS, listOf(UsageTypeEnumModel.GAS))
            buildTabFor(value, UsageTypeEnumModel.WATER, listOf(UsageTypeEnumModel.WATER))

            val allTypes = ArrayList<UsageTypeEnumModel>()
            for (tab in this.tabs) {
                allTypes.add(tab.type)
            }

            // The switcher item goes at the top of each tab's list only when there are two or more
            // tabs to switch between.
            for (tab in this.tabs) {
                if (this.tabs.size > 1) {
                    tab.items.add(0, UsageSwitcherItemViewModel(tab.type, allTypes) { type: UsageTypeEnumModel ->
                        if (type != selectedUsageType) {
                            selectedUsageType = type
                            tabs.firstOrNull { it.type == selectedUsageType }?.let { items = it.items }
                            tabSelectedMethod?.invoke()
                        }
                    })
                }

                // If no tab matches selectedUsageType, items is not reassigned and keeps its
                // earlier list.
                if (tab.type == selectedUsageType) {
                    items = tab.items
                }
            }
        }
    /**
     * Timestamp of the first timestamped interval in the usage most recently graphed by
     * buildGraphFor; it is the zero point of the x axis.
     */
    var referenceTimestamp: Long? = null

    var selectedUsageType: UsageTypeEnumModel? = null
    /**
     * Shared calendar state: the event, bill and detail callbacks read it when they run, not when
     * the tab is built.
     */
    var selection: CalendarSelectionViewModel = CalendarSelectionViewModel()

    var tabs = ArrayList<UsageTabItemViewModel>()
    var items = ArrayList<GeneralItemViewModel>()
    /**
     * Usage types drawn as bars; lineTypes holds those drawn as lines. Both are refilled by the
     * usages setter.
     */
    var barTypes = ArrayList<UsageTypeEnumModel>()
    var lineTypes = ArrayList<UsageTypeEnumModel>()

    private fun buildTabFor(model: UsagesModel? = null,
                            usageTabType: UsageTypeEnumModel,
                            usageTypes: List<UsageTypeEnumModel>,
                            methodEvents: (() -> Unit)? = null,
                            methodItemizedBill: (() -> Unit)? = null) {
        // orderedIdx maps each requested type to its position, so usages sort in the order of
        // usageTypes. For example, with the electricity list, usages given as ALWAYS_ON then
        // ELECTRICITY come out as ELECTRICITY then ALWAYS_ON.
        model?.usages?.let { allUsages: List<UsageModel> ->
            val orderedIdx = usageTypes.withIndex().associate { it.value to it.index }

            val usages = allUsages.filter { usageTypes.contains(it.type) }
                    .sortedBy { orderedIdx[it.type] }

            if (usages.isNotEmpty()) {
                // Named arguments are evaluated in call order, so graph is built, and
                // referenceTimestamp updated by it, before referenceTimestamp is passed in.
                this.tabs.add(UsageTabItemViewModel(
                        type = usageTabType,
                        types = usageTypes,
                        usage = usages,
                        aggregationType = model.intervalLength,
                        showItemizedBill = model.showItemizedBill,
                        showEvents = model.showEvents,
                        intervalLength = selection.intervalLength,
                        methodUsageDetail = { listener?.onGotoUsageDetail(usageTypes, selection.timestamp, selection.intervalLength, DashboardDetailType.DEFAULT) },
                        methodEvents = if (usageTabType == UsageTypeEnumModel.ELECTRICITY) methodEvents else null,
                        methodItemizedBill = methodItemizedBill,
                        graph = buildGraphFor(model, usageTypes),
                        referenceTimestamp = this.referenceTimestamp,
                        context = context))
            }
        }
    }

    /**
     * Builds one entry list per usage type and decorates it. It also rewrites referenceTimestamp
     * as a side effect.
     */
    fun buildGraphFor(model: UsagesModel? = null, usageTypes: List<UsageTypeEnumModel>): CombinedData {
        val allEntries: HashMap<UsageTypeEnumModel, List<Entry>> = HashMap()
        model?.usages?.filter { usageTypes.contains(it.type) }?.forEach { usage ->
            val entries = ArrayList<Entry>()
            var idx = 0f
            val calendar = Calendar.getInstance(ValretroPreferenceModel.getActiveServiceLocation().timeZone())
            // Reset for each usage, so every series starts its x axis at its own first timestamp.
            this.referenceTimestamp = null
            usage.intervals?.forEach { interval ->
                interval.timestamp?.let { intervalTime: Long ->
                    if (this.referenceTimestamp == null) {
                        this.referenceTimestamp = intervalTime
                    }
                    val graphValue = interval.graphValue.toFloat()
                    // MONTH uses the calendar month, 0 to 11, in the active service location's
                    // time zone. WEEK uses a running count of timestamped intervals. Other lengths
                    // use the time since the reference, divided by the interval's divider, so an
                    // interval two dividers after the first lands at x = 2.
                    val xValue: Float = when (model.intervalLength) {
                        IntervalAggregationTypeEnumModel.MONTH -> {
                            calendar.time = Date(intervalTime)
                            calendar.get(Calendar.MONTH).toFloat()
                        }
                        IntervalAggregationTypeEnumModel.WEEK -> {
                            idx
                        }
                        else -> {
                            // Offset from the first interval, scaled by the aggregation divider
                            (intervalTime - this.referenceTimestamp!!).toFloat() / model.intervalLength.divider.toFloat()
                        }
                    }

                    if (barTypes.contains(usage.type)) {
                        entries.add(BarEntry(xValue, graphValue))
                    }
                    if (lineTypes.contains(usage.type)) {
                        // Always-on points whose raw value is null are left out, leaving a gap in
                        // the line. graphValue is still read for them.
                        if (usage.type != UsageTypeEnumModel.ALWAYS_ON || interval.value != null) {
                            entries.add(Entry(xValue, graphValue))
                        }
                    }
                    idx++
                    usage.type?.let { allEntries[it] = entries }
                }
            }
        }
        return decorateGraphFor(allEntries)
    }

    private fun decorateGraphFor(entries: Map<UsageTypeEnumModel, List<Entry>>): CombinedData {
        val data = CombinedData()
        data.setDrawValues(false)

        val barDataSets: HashMap<UsageTypeEnumModel, IBarDataSet?> = HashMap()
        val lineDataSets: ArrayList<ILineDataSet> = ArrayList()
        // Initialises the chart library's utilities with the context before the datasets set a
        // line width and colours.
        Utils.init(this.context)

        entries.forEach { (key, value) ->
            if (barTypes.contains(key)) {
                // The cast holds because buildGraphFor creates BarEntry objects for every type in
                // barTypes.
                val barDataSet = BarDataSet(value as List<BarEntry>, null)
                barDataSet.setDrawValues(false)
                safeLet(context, key.colorResId) { ctx, color ->
                    barDataSet.color = ContextCompat.getColor(ctx, color)
                }
                barDataSets[key] = barDataSet
            }
            if (lineTypes.contains(key)) {
                val lineDataSet = LineDataSet(value, null)
                lineDataSet.isHighlightEnabled = false
                lineDataSet.setDrawCircles(false)
                lineDataSet.setDrawValues(false)
                context?.let {
                    lineDataSet.lineWidth = it.resources.getDimension(R.dimen.chart_line_thinkness)
                }
                safeLet(context, key.colorResId) { ctx, color ->
                    lineDataSet.color = ContextCompat.getColor(ctx, color)
                }
                when (key) {
                    // Always-on lines are dashed, with segments and gaps of 10 each and no phase
                    // offset.
                    UsageTypeEnumModel.ALWAYS_ON -> lineDataSet.enableDashedLine(10f, 10f, 0f)
                    else -> {}
                }
                lineDataSets.add(lineDataSet)
            }
        }

        // With more than one bar set, only the electricity and solar sets are looked up by key. A
        // single set is used as is.
        if (barDataSets.isNotEmpty()) {
            data.setData(when {
                barDataSets.size > 1 -> BarData(barDataSets[UsageTypeEnumModel.ELECTRICITY], barDataSets[UsageTypeEnumModel.SOLAR])
                else -> BarData(barDataSets.values.toList())
            })
        } else {
            // An empty BarData is still set, and line data is set even when it has no sets, so the
            // combined chart always has both kinds of data.
            data.setData(BarData())
        }
        data.setData(LineData(lineDataSets.toList()))

        return data
    }
}
