/*
 * Builds the ordered list of item view models for one input module channel's detail screen. That
 * list is either a usage graph with an overall total or a live state readout, and both end with
 * the same details section. Assigning usages rebuilds the list. It picks which usage types draw as
 * bars or lines from the interval length, turns each usage's intervals into chart entries split at
 * gaps, then styles them into combined bar and line data. The setter reads selection, inputChannel
 * and context, so those should be set before usages. buildStateItems is the other entry point,
 * working from inputChannel instead of usages.
 */
package com.valretro.app.viewmodel.dashboard.inputmodulechannel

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
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.dashboard.inputmodulechannel.InputModuleChannelDetailListener
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.usage.IntervalAggregationTypeEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormNonClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralGraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralMqttItemViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.usage.itemview.InputChannelOverallInfoItemViewModel
import java.util.Calendar
import java.util.Date

/**
 * Context, coordinator and listener are all optional; without a context, strings, colours and line
 * widths are skipped, and tap or configure actions do nothing when coordinator or listener is
 * null.
 */
class InputModuleChannelDetailViewModel(
        var context: Context? = null,
        var coordinator: InputModuleChannelDetailFragmentNavigationCoordinator? = null,
        var listener: InputModuleChannelDetailListener? = null
) : GeneralItemViewModel() {
    /**
     * Supplies the readable period shown on the graph and in the empty message, and the interval
     * length passed to the overall info item.
     */
    var selection = CalendarSelectionViewModel()
    var usages: UsagesModel? = null
        set(value) {
            // Stored before rebuilding because buildGraphCell reads this.usages rather than the
            // parameter.
            field = value
            buildCumulativeItems(value)
        }
    /**
     * Read by both builders; when null, the live state item is skipped and the configure tap does
     * nothing.
     */
    var inputChannel: InputModuleInputChannelModel? = null
    /**
     * Recomputed on every usages assignment; buildGraph and decorateGraphFor use membership in
     * these lists to decide whether a type becomes bar entries or line segments.
     */
    var barTypes: ArrayList<UsageTypeEnumModel> = ArrayList()
    var lineTypes: ArrayList<UsageTypeEnumModel> = ArrayList()
    /**
     * Set during buildGraph to the first timestamp of the last usage processed, then read as a
     * graph item argument; it is the x origin for graphs that are neither weekly nor monthly.
     */
    var referenceTimestamp: Long? = null
    /**
     * Cleared and refilled by each build, so the order of additions is the on-screen order.
     */
    var items = arrayListOf<GeneralItemViewModel>()

    /**
     * With 5-minute intervals, gas and water are bars while always-on, solar, electricity and
     * custom are lines; otherwise every consumption type is a bar and only always-on is a line.
     * The two lists never share a type, so each type lands in one kind of data set.
     */
    private fun buildCumulativeItems(usages: UsagesModel?) {
        items.clear()

        barTypes = if (usages?.intervalLength == IntervalAggregationTypeEnumModel.MINUTES_5)
            arrayListOf(UsageTypeEnumModel.GAS, UsageTypeEnumModel.WATER)
        else
            arrayListOf(UsageTypeEnumModel.ELECTRICITY,
                    UsageTypeEnumModel.SOLAR,
                    UsageTypeEnumModel.GAS,
                    UsageTypeEnumModel.WATER,
                    UsageTypeEnumModel.INPUT_MODULE_CUSTOM
            )

        lineTypes = if (usages?.intervalLength == IntervalAggregationTypeEnumModel.MINUTES_5)
            arrayListOf(
                    UsageTypeEnumModel.ALWAYS_ON,
                    UsageTypeEnumModel.SOLAR,
                    UsageTypeEnumModel.ELECTRICITY,
                    UsageTypeEnumModel.INPUT_MODULE_CUSTOM
            )
        else
            arrayListOf(UsageTypeEnumModel.ALWAYS_ON)

        buildGraphCell()
        buildDetails()
    }

    /**
     * Live layout: a header and live MQTT value, then the same details section, with no graph.
     */
    fun buildStateItems() {
        items.clear()
        buildLive()
        buildDetails()
    }

    private fun buildLive() {
        items.add(
                GeneralHeaderItemViewModel(titleResId = R.string.input_module_channel_detail_live_state_header)
        )
        inputChannel?.let { inputChannel ->
            items.add(
                    GeneralMqttItemViewModel(
                            subTitleResId = R.string.input_module_channel_detail_current_state,
                            iconResId = R.drawable.ic_control,
                            updateChannel = inputChannel.updateChannel,
                            unit = inputChannel.unit,
                            handleValueMethod = {
                                (it as? Double)?.let { value ->
                                    when (value) {
                                        // Only values exactly 0.0 and 1.0 map to the channel's
                                        // custom off and on texts; any other value, a non-Double,
                                        // or a missing custom text shows "---".
                                        0.0 -> inputChannel.customStateTextOff
                                        1.0 -> inputChannel.customStateTextOn
                                        else -> null
                                    }
                                } ?: "---"
                            }
                    )
            )
        }
    }

    /**
     * Both layouts end with this section.
     */
    private fun buildDetails() {
        items.add(
                GeneralHeaderItemViewModel(
                        titleResId = R.string.input_module_channels_details_header
                )
        )

        items.add(
                GeneralFormNonClickableItemViewModel(
                        hintResId = R.string.input_module_channels_details_serial_number,
                        name = inputChannel?.sensor?.serialNumber
                )
        )

        items.add(
                GeneralFormNonClickableItemViewModel(
                        hintResId = R.string.input_module_channels_details_input_number,
                        name = inputChannel?.id.toString()
                )
        )

        // Navigates only when both a channel and a coordinator are present.
        items.add(
                GeneralDisclosureItemViewModel(
                        titleResId = R.string.input_module_channels_details_disclosure,
                        method = {
                            inputChannel?.let { channel ->
                                coordinator?.didTapConfigureYourInputChannel(channel)
                            }
                        }
                )
        )
    }

    private fun buildGraphCell() {
        val prettySelection = selection.prettySelection(context)

        val usages = this.usages
        // If any usage reports itself empty, a placeholder naming the selected period replaces
        // both the graph and the total, and the method returns early; the caller still appends the
        // details afterwards.
        if (usages?.usages?.firstOrNull { it.isEmpty() == true } != null) {
            items.add(
                    GeneralButtonTextItemViewModel(
                            R.string.usage_empty_title,
                            null,
                            null,
                            context?.getString(R.string.usage_empty_message_placeholder)?.format(prettySelection)
                    )
            )
            return
        }

        // buildGraph runs before referenceTimestamp is read in this argument list, so the item
        // receives the origin buildGraph just computed. The interval usage type comes from the
        // first usage that has one.
        usages?.let {
            items.add(
                    GeneralGraphItemViewModel(
                            prettySelection,
                            buildGraph((it))!!,
                            it.intervalLength,
                            usages.usages?.firstOrNull { usage -> usage.intervalsUsageType != null }?.intervalsUsageType,
                            referenceTimestamp,
                            {
                                // Tablets open the graph detail through the listener; phones show
                                // the tutorial overlay.
                                if (context?.isTablet() == true) {
                                    listener?.showGraphDetail()
                                } else {
                                    coordinator?.showTutorialOverlay()
                                }
                            }
                    )
            )
        }

        // The headline value is the first usage's formatted total; for CUSTOM channels with a raw
        // total, it is reformatted as pulses using the channel's custom unit name.
        var value = usages?.usages?.firstOrNull()?.total?.formattedUsage
        if (inputChannel?.type == InputModuleInputTypeEnumModel.CUSTOM) {
            usages?.usages?.firstOrNull()?.total?.value?.let {
                value = UnitTypeEnumModel.PULSES.format(it, inputChannel?.customUnitName)
            }
        }

        items.add(
                InputChannelOverallInfoItemViewModel(
                        value,
                        usages,
                        selection.intervalLength
                )
        )
    }

    /**
     * Keeps only displayable usage types, ordered by sortIndex, and maps each type to a list of
     * entry segments; bar types get one segment holding a BarEntry per timestamped interval.
     */
    private fun buildGraph(allUsages: UsagesModel): CombinedData? {
        var usages = allUsages.usages
                ?.filter { usage -> UsageTypeEnumModel.values().filter { usageType -> usageType.isDisplayable }.contains(usage.type) }
                ?.sortedBy { it.type.sortIndex }

        val entries = hashMapOf<UsageTypeEnumModel, ArrayList<ArrayList<Entry>>>()

        usages?.forEach { usage ->
            var listEntries = arrayListOf<Entry>()
            val entrySegments = arrayListOf<ArrayList<Entry>>()

            val calendar = Calendar.getInstance(ValretroPreferenceModel.activeServiceLocation.timeZone())

            // Reset per usage, so each usage's x values are measured from its own first timestamp.
            referenceTimestamp = null
            var pos = 0f

            usage.intervals?.forEach { interval ->
                interval.timestamp?.let { timestamp ->
                    referenceTimestamp = referenceTimestamp ?: timestamp

                    // Week graphs use the running index, month graphs the calendar month in the
                    // service location's time zone (0 for January), and other lengths the elapsed
                    // time in divider units; for example, an interval two dividers after the first
                    // lands at x = 2.
                    val xAxis: Float = when (allUsages.intervalLength) {
                        IntervalAggregationTypeEnumModel.WEEK -> pos
                        IntervalAggregationTypeEnumModel.MONTH -> {
                            calendar.time = Date(timestamp)
                            calendar.get(Calendar.MONTH).toFloat()
                        }
                        else -> (timestamp - referenceTimestamp!!).toFloat() / allUsages.intervalLength.divider
                    }

                    if (barTypes.contains(usage.type)) {
                        listEntries.add(BarEntry(xAxis, interval.graphValue.toFloat()))
                    }

                    if (lineTypes.contains(usage.type)) {
                        // A null value closes the current segment and starts a new one, so the
                        // line breaks at the gap instead of joining neighbours. Always-on
                        // intervals add no points, only these breaks.
                        if (interval.value == null) {
                            entrySegments.add(listEntries)
                            listEntries = arrayListOf()
                        } else if (usage.type == UsageTypeEnumModel.ALWAYS_ON) {
                            //do nothing for always on ...
                        } else {
                            if (interval.value != null)
                                listEntries.add(Entry(xAxis, interval.graphValue.toFloat()))
                        }
                    }

                    // Counts only intervals that carry a timestamp.
                    pos++
                }
            }

            // The trailing segment is kept only if it has points, whereas segments closed at gaps
            // are kept even when empty.
            if (listEntries.isNotEmpty()) {
                entrySegments.add(listEntries)
            }
            entries[usage.type] = entrySegments
        }

        return decorateGraphFor(entries)
    }

    /**
     * Always returns a CombinedData holding both a bar slot and a line slot.
     */
    private fun decorateGraphFor(entries: Map<UsageTypeEnumModel, List<List<Entry>>>): CombinedData? {
        val combinedData = CombinedData()
        combinedData.setDrawValues(false)

        val barDataSets = hashMapOf<UsageTypeEnumModel, BarDataSet>()
        val lineDataSets = arrayListOf<LineDataSet>()

        // Initialises the chart library's display metrics, which its dp-to-pixel conversions rely
        // on, before any data set is styled.
        Utils.init(context)

        entries.forEach { (key, value) ->
            if (barTypes.contains(key)) {
                value.forEach { entry ->
                    val barDataSet = BarDataSet(entry as List<BarEntry>, null)
                    barDataSet.setDrawValues(false)
                    context?.let { ctx ->
                        key.colorResId?.let { color ->
                            barDataSet.color = ContextCompat.getColor(ctx, color)
                        }
                    }
                    barDataSets[key] = barDataSet
                }
            }

            if (lineTypes.contains(key)) {
                value.forEach { entry ->
                    val lineDataSet = LineDataSet(entry, null)
                    lineDataSet.isHighlightEnabled = false
                    lineDataSet.setDrawCircles(false)
                    lineDataSet.setDrawValues(false)
                    context?.let { ctx ->
                        lineDataSet.lineWidth = ctx.resources.getDimension(R.dimen.chart_line_thinkness)
                    }
                    context?.let { ctx ->
                        key.colorResId?.let { color ->
                            lineDataSet.color = ContextCompat.getColor(ctx, color)
                        }
                    }
                    when (key) {
                        // Always-on draws dashed: 10 on, 10 off, no phase offset.
                        UsageTypeEnumModel.ALWAYS_ON -> lineDataSet.enableDashedLine(10f, 10f, 0f)
                        else -> {
                            //do nothing for the other cases
                        }
                    }
                    lineDataSets.add(lineDataSet)
                }
            }
        }

        if (barDataSets.isNotEmpty()) {
            // With several bar sets, only the ELECTRICITY and SOLAR sets are passed through
            // safeLet into the bar data; others such as gas or water are not included in that
            // case.
            val data = if (barDataSets.size > 1) {
                safeLet(
                        barDataSets[UsageTypeEnumModel.ELECTRICITY],
                        barDataSets[UsageTypeEnumModel.SOLAR]
                ) { first, second -> BarData(first, second) }
            } else {
                BarData(barDataSets.values.toList())
            }

            combinedData.setData(data)
        } else {
            // An empty BarData keeps the bar slot filled when no type draws as bars.
            combinedData.setData(BarData())
        }

        // Line data is set even when there are no line sets.
        val data = LineData(lineDataSets.toList())
        combinedData.setData(data)

        return combinedData
    }
}
