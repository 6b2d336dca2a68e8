/*
 * Shows one page of a pager of usage charts. It builds a view model for the page's interval,
 * fetches usage either for one appliance or overall, and draws the result as a combined chart with
 * a legend. newInstance fills the fields that onCreate reads to build the view model, and onCreate
 * adjusts the view model's selection by the pager position. initBehaviour then starts the request,
 * and the shared init callback stores the response in the view model before initGraphView reads
 * it. Request errors go back to the listener together with the page position.
 */
package com.valretro.app.fragment.logged.usage

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.LimitLine
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.LoggedActivity
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesConfigurationModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getApplianceDetail
import com.valretro.app.service.api.method.getUsage
import com.valretro.app.tintColor
import com.valretro.app.view.ValretroChartTouchListener
import com.valretro.app.viewmodel.usage.GraphDetailItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_graph_detail_item.*
import unnamed.ValretroMarkerView

class GraphDetailItemFragment : BaseValretroFragment() {

    /**
     * Created in onCreate from usagesConfiguration and possibleUsageTypes; the load and draw
     * methods read and write it.
     */
    lateinit var viewModel: GraphDetailItemViewModel

    /**
     * Pager position of this page; onCreate uses it to adjust the selection, and errors sent to
     * the listener carry it.
     */
    var position = 0

    /**
     * Must be set, by newInstance or by the state saver, before onCreate reads it; otherwise the
     * lateinit access throws.
     */
    lateinit var usagesConfiguration: UsagesConfigurationModel

    var listener: GraphDetailListener? = null

    /**
     * When non-null, loadUsage fetches appliance detail instead of overall usage.
     */
    var applianceId: String? = null

    var measurementId: String? = null

    var inputChannel: InputModuleInputChannelModel? = null

    private var possibleUsageTypes: List<UsageTypeEnumModel> = emptyList()

    companion object {
        // Sets the fields directly on a new fragment rather than through arguments; position,
        // listener and possibleUsageTypes are set only here.
        fun newInstance(
                position: Int,
                usagesConfiguration: UsagesConfigurationModel,
                possibleUsageTypes: List<UsageTypeEnumModel>,
                listener: GraphDetailListener,
                applianceId: String? = null,
                measurementId: String? = null,
                inputChannel: InputModuleInputChannelModel? = null
        ): GraphDetailItemFragment {
            val fragment = GraphDetailItemFragment()

            fragment.position = position
            fragment.usagesConfiguration = usagesConfiguration
            fragment.listener = listener
            fragment.possibleUsageTypes = possibleUsageTypes
            fragment.applianceId = applianceId
            fragment.measurementId = measurementId
            fragment.inputChannel = inputChannel

            return fragment
        }

        val TAG: String = GraphDetailItemFragment.toString()
    }

    /**
     * Hardware back stays off while this page is shown; onDestroyView turns it back on in the host
     * activity.
     */
    override var shouldAllowHardwareBack: Boolean = false

    override var requestedOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_graph_detail_item, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = GraphDetailItemViewModel(possibleUsageTypes, usagesConfiguration.selection.intervalLength, context)
        viewModel.dashboardDetailType = usagesConfiguration.dashboardDetailType

        // Adjusts the selection by pager position and detail type before any request reads its
        // timestamp and interval length.
        viewModel.selection.previousByPagerPosition(position, viewModel.dashboardDetailType)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        loadUsage()
    }

    @SuppressLint("CheckResult")
    private fun loadUsage() {
        // No appliance id means overall usage, optionally filtered by the input channel's sensor
        // id, the channel id and the measurement id.
        if (applianceId == null) {
            loadOverallUsage()
        } else {
            loadUsageForAppliance()
        }
    }

    @SuppressLint("CheckResult")
    private fun loadUsageForAppliance() {
        // Renders only when the response carries both a usage and its interval length; the single
        // usage is wrapped in a one-element UsagesModel and passed to init.
        applianceId?.let {
            // bindToLifecycle ties the subscription to this fragment's lifecycle, so a response
            // arriving after the matching end event is not delivered.
            ValretroApi.instance.getApplianceDetail(it, viewModel.selection.timestamp,
                    viewModel.selection.intervalLength, viewModel.selection.intervalLength.aggregationTypeDetail)
                    .bindToLifecycle(this)
                    .subscribe({
                        it.usage?.usage.safeLet(it.usage?.intervalLength) { usages, interval ->
                            UsagesModel(listOf(usages), interval).apply(init)
                        }
                    }, {
                        listener?.showErrorFromPagerItem(it, position)
                    })
        }
    }

    @SuppressLint("CheckResult")
    private fun loadOverallUsage() {
        ValretroApi.instance.getUsage(viewModel.selection.usageTypes,
                viewModel.selection.timestamp,
                viewModel.selection.intervalLength,
                viewModel.selection.intervalLength.aggregationTypeDetail,
                inputChannel?.sensor?.id,
                inputChannel?.id,
                measurementId)
                .bindToLifecycle(this)
                .subscribe({
                    it.apply(init)
                }, {
                    it.printStackTrace()
                    listener?.showErrorFromPagerItem(it, position)
                })
    }

    @SuppressLint("StringFormatInvalid", "CheckResult")
    private fun initGraphView() {
        val gridLineColor = context?.let { ContextCompat.getColor(it, R.color.gridLineColor) }
        val indicatorLineColor = context?.let { ContextCompat.getColor(it, R.color.white) }

        // The title and the empty message share the same formatted selection text.
        val prettySelection = viewModel.selection.prettySelection(context, viewModel.dashboardDetailType)

        fragment_graph_detail_title.text = prettySelection
        fragment_graph_detail_icon.clicks().subscribe { listener?.showTutorialOverlayFragment() }

        // The string resource holds a format placeholder that is filled with the selection, hence
        // the lint suppression.
        fragment_graph_detail_empty_message.text = context?.let {
            String.format(it.getString(R.string.usage_empty_message_placeholder), prettySelection)
        }

        // Exactly one of the empty view and the content view is shown, decided by the view model
        // after usages was set.
        fragment_graph_detail_empty.visibility(viewModel.isEmpty)
        fragment_graph_detail_content.visibility(!viewModel.isEmpty)

        if (!viewModel.isEmpty) {
            fragment_graph_detail_graph.apply {
                onTouchListener = ValretroChartTouchListener(fragment_graph_detail_graph,
                        fragment_graph_detail_info, fragment_graph_detail_icon)
                setScaleEnabled(false)

                legend.isEnabled = false
                description.isEnabled = false

                xAxis.setCenterAxisLabels(false)
                xAxis.setDrawGridLines(true)
                gridLineColor?.let { xAxis.gridColor = it }
                xAxis.setDrawAxisLine(false)
                // Clears any highlight left over from an earlier render.
                highlightValues(null)

                viewModel.combinedData?.barData?.apply {
                    // Half a bar of padding on each side keeps the first and last bars inside the
                    // axis; it uses the bar width from before grouping changes it.
                    xAxis.spaceMin = this.barWidth / 2f
                    xAxis.spaceMax = this.barWidth / 2f

                    // Several data sets are shown as grouped bars
                    if (this.dataSets.size > 1) {
                        // With two data sets, each group spans 2 * (0.45 - 0.15) + 0.4 = 1 x unit
                        // under the library's group width formula, so each group fills one x
                        // value.
                        viewModel.combinedData?.barData?.barWidth = 0.45f
                        viewModel.combinedData?.barData?.groupBars(-0.45f, 0.4f, -0.15f)
                    }
                }

                // The non-null assertion throws if the view model has no aggregation type once
                // usages are set.
                xAxis.valueFormatter = IntervalXAxisValueFormatter(viewModel.aggregationType!!,
                        viewModel.referenceTimestamp, this@GraphDetailItemFragment.context)

                axisRight.setDrawGridLines(false)

                axisLeft.setDrawGridLines(true)
                gridLineColor?.let { axisLeft.gridColor = it }
                axisLeft.spaceBottom = 2f

                axisLeft.valueFormatter = IntervalYAxisValueFormatter()

                // A limit line at zero marks the baseline, which stays visible when values go
                // negative.
                axisLeft.addLimitLine(LimitLine(0f).apply {
                    if (indicatorLineColor != null) lineColor = indicatorLineColor
                    lineWidth = 1f
                })

                initLegend()

                // The marker shows the channel's custom unit name when an input channel is set.
                marker = ValretroMarkerView(this@GraphDetailItemFragment.context, viewModel, inputChannel?.customUnitName)

                data = viewModel.combinedData

                invalidate()

                fragment_graph_detail_content.visibility(true)

                // Read after data is set: if no value is negative, the left axis starts at zero;
                // otherwise the chart picks the minimum so negative bars stay visible.
                if (fragment_graph_detail_graph.data.yMin >= 0f) {
                    axisLeft.apply {
                        axisMinimum = 0f
                    }
                }
            }
        }
    }

    @SuppressLint("StringFormatInvalid")
    private fun initLegend() {
        // Each available overall info adds one inflated legend entry; the icon falls back to the
        // ticker drawable and is tinted only when the usage has a color.
        if (viewModel.isOverallInfoFirstAvailable()) {
            val value = viewModel.overallInfoFirstValue
            val usage = viewModel.overallInfoFirstUsage

            val item = layoutInflater.inflate(R.layout.graph_marker_view_item, fragment_graph_detail_legend, false)

            item.findViewById<AppCompatImageView>(R.id.marker_view_icon)
                    .setImageResource(usage?.iconResId ?: R.drawable.ic_ticker_8dp)
            usage?.colorResId?.let { item.findViewById<AppCompatImageView>(R.id.marker_view_icon).tintColor(it) }
            item.findViewById<TextView>(R.id.marker_view_text).text = value
            fragment_graph_detail_legend.addView(item)
        }

        if (viewModel.isOverallInfoSecondAvailable()) {
            val value = viewModel.overallInfoSecondValue
            val usage = viewModel.overallInfoSecondUsage

            val item = layoutInflater.inflate(R.layout.graph_marker_view_item, fragment_graph_detail_legend, false)

            item.findViewById<AppCompatImageView>(R.id.marker_view_icon)
                    .setImageResource(usage?.iconResId ?: R.drawable.ic_ticker_8dp)
            usage?.colorResId?.let { item.findViewById<AppCompatImageView>(R.id.marker_view_icon).tintColor(it) }
            item.findViewById<TextView>(R.id.marker_view_text).text = value
            fragment_graph_detail_legend.addView(item)
        }
    }

    /**
     * Shared success handler of both load paths: the channel and usages go into the view model
     * first, because initGraphView reads its empty state, chart data and overall info.
     */
    private val init: (UsagesModel) -> Unit = {
        viewModel.inputModuleChannel = inputChannel
        viewModel.usages = it
        initGraphView()
    }

    /**
     * Assumes the host is a LoggedActivity; the cast throws otherwise.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (activity as LoggedActivity).shouldAllowHardwareBack = true
    }
}
