/*
 * Turns a UsagesModel into chart-ready dashboard tabs. Assigning usages runs load, which decides
 * which usage types draw as bars and which as lines, then builds one UsageTabItemViewModel per
 * period: a single 30-day tab, or day, week, month and year tabs. load then exposes the items of
 * the tab whose period matches the calendar selection. Each tab filters and orders the usages for
 * the selected type, and buildGraphFor turns their intervals into x/y entries that
 * decorateGraphFor styles into an MPAndroidChart CombinedData. Because load runs inside the setter
 * and reads selectedUsageType, selection, dashboardDetailType and context, set those before
 * assigning usages.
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
import com.github.mikephil.charting.utils.Utils
import com.valretro.app.R
import com.valretro.app.isTablet
import com.valretro.app.safeLet
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.fragment.logged.usage.UsagesListener
import com.valretro.app.fragment.logged.usage.UsagesNavigationCoordinator
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import com.valretro.app.viewmodel.usage.itemview.UsageTabItemViewModel
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.HashMap

/**
 * Every collaborator is nullable, and each callback calls it through a safe call, so a missing
 * coordinator or listener turns that action into a no-op rather than a crash.
 */
open class UsagesItemViewModel(var coordinator: UsagesNavigationCoordinator? = null,
                               val listener: UsagesListener? = null,
                               var tabSelectedMethod: (() -> Unit)? = null,
                               var context: Context? = null) {

    /**
     * The setter rebuilds tabs and chart data on every assignment, including re-assigning the same
     * object or null.
     */
    open var usages: UsagesModel? = null
        set(value) {
            field = value
            load(value)
        }

    /**
     * Decides which usage types every tab includes (see buildTabFor); a change only shows after
     * the next load.
     */
    var selectedUsageType: UsageTypeEnumModel = UsageTypeEnumModel.ELECTRICITY
    /**
     * Its intervalLength picks the active tab in load. The callbacks read its timestamp and
     * intervalLength when they run, so they see the selection at click time, not at build time.
     */
    var selection: CalendarSelectionViewModel = CalendarSelectionViewModel()

    var tabs: ArrayList<UsageTabItemViewModel> = arrayListOf()

    /**
     * Replaced in load by a reference to the active tab's own list, not filled with copies.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    var dashboardDetailType: DashboardDetailType = DashboardDetailType.DEFAULT

    /**
     * Rebuilt on each load together with lineTypes; in both branches the two lists share no type,
     * so a type is drawn either as bars or as a line, never both.
     */
    var barTypes: ArrayList<UsageTypeEnumModel> = arrayListOf()
    var lineTypes: ArrayList<UsageTypeEnumModel> = arrayListOf()
    /**
     * Written by buildGraphFor as the first timestamp of the last usage series it processed, then
     * handed to the tab built from that graph.
     */
    var referenceTimestamp: Long? = null

    /**
     * Clears tabs and the bar/line type lists, rebuilds them, then points items at the matching
     * tab. A null value, or one without a usage list, leaves tabs empty but does not clear items.
     */
    fun load(value: UsagesModel?) {
        tabs.clear()
        barTypes.clear()
        lineTypes.clear()

        // 5 minute intervals draw electricity and solar as lines instead of bars
        if (value?.intervalLength == IntervalAggregationTypeEnumModel.MINUTES_5) {
            // With 5-minute data, electricity and solar join lineTypes, so buildGraphFor splits
            // them into line segments wherever a value is missing.
            barTypes.addAll(listOf(UsageTypeEnumModel.GAS, UsageTypeEnumModel.WATER))
            lineTypes.addAll(listOf(
                    UsageTypeEnumModel.ALWAYS_ON,
                    UsageTypeEnumModel.SOLAR,
                    UsageTypeEnumModel.ELECTRICITY))
        } else {
            barTypes.addAll(listOf(UsageTypeEnumModel.ELECTRICITY,
                    UsageTypeEnumModel.GAS,
                    UsageTypeEnumModel.SOLAR,
                    UsageTypeEnumModel.WATER))
            lineTypes.addAll(listOf(UsageTypeEnumModel.ALWAYS_ON))

        }

        // The 30-day view builds one tab and passes no overlay callback; the other view builds
        // four tabs in the order day, week, month, year.
        if (dashboardDetailType == DashboardDetailType.LAST_30_DAYS) {
            buildTabFor(
                    usages = value,
                    intervalLength = IntervalLengthEnumModel.THIRTY_DAYS,
                    usageType = selectedUsageType,
                    methodEvents = { coordinator?.onGotoEvents(selection) },
                    methodItemizedBill = { coordinator?.onGotoItemizedBill(selection) }
            )
        } else {
            // The overlay callback checks the device type only when it runs; a null context counts
            // as not a tablet, so the tutorial overlay is shown.
            buildTabFor(
                    usages = value,
                    intervalLength = IntervalLengthEnumModel.DAY,
                    usageType = selectedUsageType,
                    methodEvents = { coordinator?.onGotoEvents(selection) },
                    methodItemizedBill = { coordinator?.onGotoItemizedBill(selection) },
                    methodOverlay = {
                        val tablet = context?.isTablet() == true
                        if (tablet) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    })
            buildTabFor(
                    usages = value,
                    intervalLength = IntervalLengthEnumModel.WEEK,
                    usageType = selectedUsageType,
                    methodEvents = { coordinator?.onGotoEvents(selection) },
                    methodItemizedBill = { coordinator?.onGotoItemizedBill(selection) },
                    methodOverlay = {
                        val tablet = context?.isTablet() == true
                        if (tablet) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    })
            buildTabFor(
                    usages = value,
                    intervalLength = IntervalLengthEnumModel.MONTH,
                    usageType = selectedUsageType,
                    methodEvents = { coordinator?.onGotoEvents(selection) },
                    methodItemizedBill = { coordinator?.onGotoItemizedBill(selection) },
                    methodOverlay = {
                        val tablet = context?.isTablet() == true
                        if (tablet) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    })
            buildTabFor(
                    usages = value,
                    intervalLength = IntervalLengthEnumModel.YEAR,
                    usageType = selectedUsageType,
                    methodEvents = { coordinator?.onGotoEvents(selection) },
                    methodItemizedBill = { coordinator?.onGotoItemizedBill(selection) },
                    methodOverlay = {
                        val tablet = context?.isTablet() == true
                        if (tablet) {
                            listener?.showGraphDetail()
                        } else {
                            coordinator?.showTutorialOverlay()
                        }
                    })
        }

        val listTabTypes = arrayListOf<UsageTypeEnumModel>().apply {
            tabs.forEach { tab -> add(tab.type) }
        }

        // Select active tab
        tabs.forEach { tab ->
            if (tab.intervalLength == selection.intervalLength) {
                // When several tabs share the selected interval length the last one wins. When
                // none match, items keeps whatever list it held before.
                this.items = tab.items
            }
        }

    }

    /**
     * The included types come from the selectedUsageType field, while the tab's type comes from
     * the usageType parameter; every caller in load passes the field, so the two agree.
     */
    private fun buildTabFor(usages: UsagesModel? = null,
                            intervalLength: IntervalLengthEnumModel,
                            usageType: UsageTypeEnumModel,
                            methodEvents: (() -> Unit)? = null,
                            methodItemizedBill: (() -> Unit)? = null,
                            methodOverlay: (() -> Unit)? = null) {

        val usageTypes = when (selectedUsageType) {
            UsageTypeEnumModel.ELECTRICITY -> {
                // Read from preferences on every build. A P1S1 device gets four
                // electricity-related types; any other device gets seven, adding solar,
                // self-consumption and self-sufficiency.
                val useGridImportAnnotations =
                        ValretroPreferenceModel.activeServiceLocation.deviceType == DeviceTypeEnumModel.P1S1

                if (useGridImportAnnotations) listOf(UsageTypeEnumModel.ELECTRICITY,
                        UsageTypeEnumModel.ALWAYS_ON, UsageTypeEnumModel.GRID_IMPORT,
                        UsageTypeEnumModel.SOLAR_EXPORT) else listOf(UsageTypeEnumModel.ELECTRICITY,
                        UsageTypeEnumModel.SOLAR, UsageTypeEnumModel.ALWAYS_ON,
                        UsageTypeEnumModel.SELF_CONSUMPTION, UsageTypeEnumModel.SELF_SUFFICIENCY,
                        UsageTypeEnumModel.GRID_IMPORT, UsageTypeEnumModel.SOLAR_EXPORT)
            }
            UsageTypeEnumModel.SOLAR -> listOf(UsageTypeEnumModel.SOLAR)
            UsageTypeEnumModel.GAS -> listOf(UsageTypeEnumModel.GAS)
            UsageTypeEnumModel.WATER -> listOf(UsageTypeEnumModel.WATER)
            else -> emptyList()
        }

        // No tab is added when usages or its list is null, so the tab count can be zero after a
        // load.
        usages?.usages?.let { list ->
            val usagesOrder = usageTypes.withIndex().associate { indexedType -> indexedType.value to indexedType.index }

            // Keeps only the included types and sorts them by their position in usageTypes. For
            // example, on a non-P1S1 device, ALWAYS_ON sorts after SOLAR and before
            // SELF_CONSUMPTION. Filtering first means every lookup in usagesOrder finds an index.
            list.filter { usageTypes.contains(it.type) }
                    .sortedWith(Comparator { a, b -> compareValues(usagesOrder[a.type], usagesOrder[b.type]) })
                    .let { filteredUsages ->

                        val usageTypesSelection = selection.usageTypes

                        // Only electricity tabs receive the events callback; other types pass null
                        // in its place.
                        if (usageType != UsageTypeEnumModel.ELECTRICITY) {
                            // Kotlin evaluates arguments left to right, so buildGraphFor runs
                            // before referenceTimestamp is read, and the tab gets the value that
                            // this build just set. The graph itself depends only on usages and
                            // usageTypes, so every period tab from one load gets the same chart
                            // data.
                            tabs.add(UsageTabItemViewModel(usageType,
                                    usageTypesSelection,
                                    filteredUsages,
                                    buildGraphFor(usages, usageTypes),
                                    usages.showItemizedBill, usages.showEvents,
                                    usages.intervalLength, intervalLength, referenceTimestamp,
                                    { coordinator?.onGotoUsageDetail(usageTypes,
                                            selection.timestamp,
                                            selection.intervalLength,
                                            dashboardDetailType) },
                                    null,
                                    methodItemizedBill,
                                    methodOverlay,
                                    dashboardDetailType,
                                    context))
                        } else {
                            tabs.add(UsageTabItemViewModel(usageType,
                                    usageTypesSelection,
                                    filteredUsages,
                                    buildGraphFor(usages, usageTypes),
                                    usages.showItemizedBill, usages.showEvents,
                                    usages.intervalLength,
                                    intervalLength,
                                    referenceTimestamp,
                                    { coordinator?.onGotoUsageDetail(usageTypes,
                                            selection.timestamp,
                                            selection.intervalLength,
                                            dashboardDetailType) },
                                    methodEvents,
                                    methodItemizedBill,
                                    methodOverlay,
                                    dashboardDetailType,
                                    context))
                        }

                    }
        }
    }

    /**
     * Filters out the usage types.
     * Then builds a list of x and y coordinates per usage type
     */
    fun buildGraphFor(usages: UsagesModel? = null, usageTypes: List<UsageTypeEnumModel>): CombinedData {

        // Keyed by usage type, so if the list holds two usages of the same type, the later one
        // replaces the earlier one's segments.
        val data: HashMap<UsageTypeEnumModel, List<List<Entry>>> = hashMapOf()
        // For each usage ...
        usages?.usages?.filter { usageTypes.contains(it.type) }?.forEach { usage ->
            // Initialize some lists
            val values: ArrayList<ArrayList<Entry>> = arrayListOf()
            
            // Counts only intervals that have a timestamp, because the return@forEach below skips
            // the increment; week x-values are therefore 0, 1, 2… over the kept intervals.
            var valuesIndex: Float = 0f

            var valuesX: ArrayList<Entry> = arrayListOf()

            // Uses the service location's time zone so the month mapping below yields the local
            // calendar month.
            val calendar = Calendar.getInstance(ValretroPreferenceModel.activeServiceLocation.timeZone())

            var timestamp = 0L

            var floatXValue = 0f
            var floatYValue: Float
            // Reset for each usage, so every series measures its x-axis from its own first
            // interval.
            referenceTimestamp = null

            usage.intervals?.forEach { interval ->
                timestamp = interval.timestamp ?: return@forEach

                // Set the reference timestamp
                if (referenceTimestamp == null) {
                    referenceTimestamp = timestamp
                }

                // The y value comes from graphValue even when interval.value is null; value only
                // controls line breaks below.
                floatYValue = interval.graphValue.toFloat()

                // Different interval length should have different X axis values
                // So we need to look at the interval length
                when (usages!!.intervalLength) {
                    IntervalAggregationTypeEnumModel.WEEK -> {
                        floatXValue = valuesIndex
                    }
                    // Calendar.MONTH is zero-based, so January maps to x = 0 and December to x =
                    // 11.
                    IntervalAggregationTypeEnumModel.MONTH -> {
                        calendar.time = Date(timestamp)
                        floatXValue = calendar.get(Calendar.MONTH).toFloat()
                    }
                    else -> floatXValue = (timestamp - referenceTimestamp!!).toFloat() / usages!!.intervalLength.divider
                }

                // Graphs
                if (barTypes.contains(usage.type)) {
                    // Bar types never take the line branch, so all their entries build up in a
                    // single list.
                    valuesX.add(BarEntry(floatXValue, floatYValue))
                }
                // An ALWAYS_ON interval without a value is skipped outright, so its dashed line
                // joins straight across the gap instead of breaking.
                if (lineTypes.contains(usage.type) &&
                        (usage.type != UsageTypeEnumModel.ALWAYS_ON ||
                                interval.value != null)) {
                    when {
                        // A missing value closes the current segment and starts a new one. Two
                        // missing values in a row add an empty segment.
                        interval.value == null -> {
                            //Line for electricity should stop drawing
                            //When we don't have wattage for the electricity yet
                            values.add(valuesX)
                            valuesX = arrayListOf()
                        }
                        // Points are added only while the selected type is not ALWAYS_ON;
                        // otherwise this branch adds nothing.
                        selectedUsageType != UsageTypeEnumModel.ALWAYS_ON && (interval.value != null) -> valuesX.add(Entry(floatXValue, floatYValue))
                    }
                }
                valuesIndex++
            }
            // The trailing segment is kept only when it holds entries; for bar types this is their
            // single list.
            if (valuesX.isNotEmpty()) {
                values.add(valuesX)
            }

            data[usage.type] = values
        }
        return decorateGraphFor(data)
    }

    /**
     * Styles each type's segments as bar or line datasets and combines them. Value labels are off
     * for the whole chart and for each dataset.
     */
    private fun decorateGraphFor(entries: Map<UsageTypeEnumModel, List<List<Entry>>>): CombinedData {
        val data = CombinedData().apply {
            setDrawValues(false)
        }

        val dataSetsElectricityAndSolarBar: HashMap<UsageTypeEnumModel, BarDataSet> = hashMapOf()

        val dataSetsLine = arrayListOf<LineDataSet>()

        // Initializes MPAndroidChart's Utils with the context before any dataset is created, since
        // the library's size conversions depend on it.
        Utils.init(context)

        entries.entries.forEach { map ->
            // BAR DATA
            if (barTypes.contains(map.key)) {
                map.value.forEach { value ->
                    val barDataSet = BarDataSet(value as List<BarEntry>?, null).apply {
                        setDrawValues(false)

                        label = map.key.toString()

                        safeLet(context, map.key.colorResId) { ctx, color ->
                            this.color = ContextCompat.getColor(ctx, color)
                        }
                    }

                    // Stored by type, so if a bar type had several segments only the last would
                    // remain; buildGraphFor gives bar types one.
                    dataSetsElectricityAndSolarBar[map.key] = barDataSet
                }
            }
            // LINE DATA
            if (lineTypes.contains(map.key)) {
                map.value.forEach { value ->
                    val lineDataSet = LineDataSet(value, null).apply {
                        setDrawCircles(false)
                        setDrawValues(false)
                        label = map.key.toString()
                        setDrawHorizontalHighlightIndicator(false)
                        if (map.key == UsageTypeEnumModel.ALWAYS_ON) {
                            // The always-on baseline cannot be highlighted, so taps select the
                            // other series.
                            setHighlightEnabled(false)
                        }

                        context?.let {
                            this.lineWidth = it.resources.getDimension(R.dimen.chart_line_thinkness)
                        }

                        safeLet(context, map.key.colorResId) { ctx, color -> setColor(ContextCompat.getColor(ctx, color)) }

                        when (map.key) {
                            // The always-on line is dashed, 10 on and 10 off with phase 0; every
                            // other line type is drawn stepped.
                            UsageTypeEnumModel.ALWAYS_ON -> this.enableDashedLine(10f, 10f, 0f)
                            else -> mode = LineDataSet.Mode.STEPPED
                        }
                    }


                    dataSetsLine.add(lineDataSet)
                }
            }
        }

        // With no bar sets, an empty BarData is still set, so the combined chart always carries a
        // bar data object.
        if (!dataSetsElectricityAndSolarBar.isEmpty()) {
            // This will add a few colors to the bar
            val barData = if (dataSetsElectricityAndSolarBar.size > 1) {
                // With more than one bar set, only the electricity and solar sets are passed to
                // BarData; gas and water sets are left out in this branch.
                safeLet(dataSetsElectricityAndSolarBar[UsageTypeEnumModel.ELECTRICITY],
                                    dataSetsElectricityAndSolarBar[UsageTypeEnumModel.SOLAR]) { electricity, solar ->
                    BarData(electricity, solar)
                }
            } else {
                // A single bar set, of any type, is used as is.
                BarData(dataSetsElectricityAndSolarBar.values.toList())
            }

            data.setData(barData)
        } else {
            data.setData(BarData())
        }

        // LINE DATA
        val lineData = LineData(dataSetsLine.toList())
        // Line data is always set, even when no line datasets were built.
        data.setData(lineData)

        return data
    }
}
