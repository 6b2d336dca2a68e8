/*
 * Shows a chart of usage for one selected time interval, either overall for a list of usage types
 * or for one appliance when applianceId is set. newInstance fills the @State fields, initViews
 * builds the view model from them and wires the left and right containers to step the selection,
 * and each load picks an endpoint and passes the result to init. init stores the result in the
 * view model and then redraws the title, the chart and the two summary panels. loadUsage reads
 * viewModel, so initViews must have run before the first load.
 */
package com.valretro.app.fragment.logged.usage

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.invisibility
import com.valretro.app.safeLet
import com.valretro.app.visibility
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.dashboard.UsagesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.model.usage.UsagesModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getApplianceDetail
import com.valretro.app.service.api.method.getUsage
import com.valretro.app.viewmodel.usage.UsageDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_usage_detail.*
import kotlinx.android.synthetic.main.fragment_usage_detail.view.*

import java.util.ArrayList
import io.reactivex.disposables.Disposable

class UsageDetailFragment : BaseValretroFragment() {

    @State lateinit var intervalLength: IntervalLengthEnumModel
    @State lateinit var usageTypes: ArrayList<UsageTypeEnumModel>
    @State var applianceId: String? = null
    @State var timestamp: Long? = null
    /**
     * Holds the request in flight so that a new load can dispose it first.
     */
    private var usageRequest: Disposable? = null
    lateinit var viewModel: UsageDetailViewModel
    lateinit var coordinator: BillNavigationCoordinator

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Casts the host activity to BaseActivity, so the fragment can only be attached to one.
        coordinator = UsagesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // timestamp is unwrapped with !!, so a fragment built without newInstance and with no
        // restored state throws here.
        viewModel = UsageDetailViewModel(usageTypes = usageTypes, timestamp = timestamp!!, intervalLength = intervalLength, context = context)
        // A tap steps back only when the selection has a previous interval; otherwise it is
        // ignored and nothing reloads.
        RxView.clicks(fragment_usage_detail_container_left)
                .subscribe {
                    if (viewModel.selection.hasPrevious) {
                        viewModel.selection.previous.invoke()
                        loadUsage()
                    }
                }
        RxView.clicks(fragment_usage_detail_container_right)
                .subscribe {
                    if (viewModel.selection.hasNext) {
                        viewModel.selection.next.invoke()
                        loadUsage()
                    }
                }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // First load for the interval given to newInstance.
        loadUsage()
    }

    private fun loadUsage() {
        // Disposing the old request first means that after quick taps, only the response for the
        // latest selection reaches init.
        usageRequest?.dispose()
        // With no appliance, usage is summed over usageTypes; with one, the appliance detail
        // endpoint is used instead.
        when (applianceId) {
            null -> loadOverallUsage()
            else -> loadUsageForAppliance()
        }
    }

    private fun loadUsageForAppliance() {
        applianceId?.let {
            usageRequest = ValretroApi.instance
                    .getApplianceDetail(applianceId = it,
                            timestamp = viewModel.selection.timestamp,
                            intervalLength = viewModel.selection.intervalLength,
                            aggregationType = viewModel.selection.intervalLength.aggregationTypeDetail)
                    .bindToLifecycle(this)
                    .subscribe({
                        // The appliance's single usage and its interval length are wrapped in a
                        // one-element UsagesModel, so init can draw it the same way as overall
                        // usage.
                        it.usage?.usage.safeLet(it.usage?.intervalLength) { usage, aggregationType ->
                            init(UsagesModel(listOf(usage), aggregationType))
                        }
                    }, { e ->
                        view?.let {
                            // The error is shown only while the view still exists, because the
                            // failure can arrive after the view is gone.
                            showSnackBar(e, it, R.string.usage_detail_error, duration = -1)
                        }
                    })
        }
    }

    private fun loadOverallUsage() {
        usageRequest = ValretroApi.instance
                .getUsage(usageTypes = viewModel.selection.usageTypes,
                        timestamp = viewModel.selection.timestamp,
                        intervalLength = viewModel.selection.intervalLength,
                        aggregationType = viewModel.selection.intervalLength.aggregationTypeDetail)
                .bindToLifecycle(this)
                .subscribe({
                    // Overall usage already comes back as a UsagesModel and goes straight to init.
                    init(it)
                }, { e ->
                    view?.let {
                        showSnackBar(e, it, R.string.usage_detail_error, duration = -1)
                    }
                })
    }

    /**
     * The toolbar title is the readable form of the current selection, in upper case.
     */
    private fun initTitleView() {
        (activity as? BaseActivity)?.toolbarTitle?.text = viewModel.selection.prettySelection(context).toUpperCase()
    }

    /**
     * Fills the left and right summary panels with the view model's totals; onNothingSelected
     * calls it again to put the totals back after a bar selection is cleared.
     */
    private fun initOverallView() {
        // Init Left
        fragment_usage_detail_overall_info_left.invisibility(viewModel.isOverallInfoLeftAvailable)

        viewModel.getOverallInfoLeftTitleResId()?.let {
            fragment_usage_detail_overall_info_left.view_overall_info_title.setText(it)
        }

        fragment_usage_detail_overall_info_left.view_overall_info_total.text = viewModel.overallInfoLeftValue

        viewModel.getOverallInfoLeftTintResId().safeLet(context) { intResId, context ->
            ImageViewCompat.setImageTintList(fragment_usage_detail_overall_info_left.view_overall_info_icon, ColorStateList.valueOf(ContextCompat.getColor(context, intResId)))
        }

        // The previous arrow follows hasPrevious, the same check the left click handler makes.
        fragment_usage_detail_previous.invisibility(viewModel.selection.hasPrevious)

        // Init Right
        fragment_usage_detail_overall_info_right.invisibility(viewModel.isOverallInfoRightAvailable)

        viewModel.getOverallInfoRightTitleResId()?.let {
            fragment_usage_detail_overall_info_right.view_overall_info_title.setText(it)
        }

        fragment_usage_detail_overall_info_right.view_overall_info_total.text = viewModel.overallInfoRightValue

        viewModel.getOverallInfoRightTintResId().safeLet(context) { intResId, context ->
            ImageViewCompat.setImageTintList(fragment_usage_detail_overall_info_right.view_overall_info_icon, ColorStateList.valueOf(ContextCompat.getColor(context, intResId)))
        }
        fragment_usage_detail_next.invisibility(viewModel.selection.hasNext)

    }

    private fun initGraphView() {
        // Either the empty message or the chart is shown, never both.
        fragment_usage_detail_empty.visibility(viewModel.isEmpty)
        fragment_usage_detail_graph.visibility(!viewModel.isEmpty)

        if (!viewModel.isEmpty) {
            fragment_usage_detail_graph.apply {
                legend.setEnabled(false)
                description.setEnabled(false)
                xAxis.setCenterAxisLabels(false)
                // Clears any highlight left from the previous interval, so the panels do not keep
                // a stale bar value.
                highlightValues(null)

                viewModel.combinedData?.barData?.also {

                    xAxis.apply {
                        // Half a bar width of padding at both ends keeps the outer bars from being
                        // cut off; a width of 0.8 gives 0.4 on each side. The padding is taken
                        // from the width before grouping changes it.
                        spaceMin = it.barWidth / 2f
                        spaceMax = it.barWidth / 2f
                    }

                    // With several data sets the bars are grouped. The group width is (0.45 +
                    // (-0.15)) × 2 + 0.4 = 1.0 for two sets, so each group fills one x unit, and
                    // the negative bar space makes the bars overlap.
                    if (it.dataSets.size > 1) {
                        viewModel.combinedData?.barData?.barWidth = 0.45f
                        viewModel.combinedData?.barData?.groupBars(-0.45f, 0.4f, -0.15f)
                    }
                }

                // granularity is unwrapped with !!, which relies on init setting usages before
                // this method runs.
                axisRight.setGranularity(viewModel.granularity!!)
                axisLeft.setGranularity(viewModel.granularity!!)

                // X labels are built from the aggregation type and the reference timestamp of the
                // loaded usage.
                xAxis.valueFormatter = IntervalXAxisValueFormatter(aggregationType = viewModel.aggregationType!!, referenceTimestamp = viewModel.referenceTimestamp, context = this@UsageDetailFragment.context)

                axisLeft.valueFormatter = IntervalYAxisValueFormatter()

                // Data is set only after grouping and the formatters are in place, and invalidate
                // then redraws the chart.
                data = viewModel.combinedData

                invalidate()

                visibility(true)

                setOnChartValueSelectedListener(object : OnChartValueSelectedListener {
                    override fun onValueSelected(e: Entry?, h: Highlight?) {
                        if (e is BarEntry) {
                            // The tapped bar's index within its own data set, or 0 if it cannot be
                            // found. The same index is read from every set, so both panels show
                            // the same interval.
                            val entryIndex = viewModel.combinedData?.barData?.getDataSetForEntry(e)?.getEntryIndex(e) ?: 0

                            viewModel.combinedData?.barData?.dataSets?.forEachIndexed { index, usageData ->
                                val entry = usageData.getEntryForIndex(entryIndex)
                                // The first data set fills the left info view, the others the right one
                                when (index) {
                                    // Values are formatted by intervalUnitType; when that is null,
                                    // the text is set to null.
                                    0 -> this@UsageDetailFragment.fragment_usage_detail_overall_info_left.view_overall_info_total.text = viewModel.intervalUnitType?.format(entry.y)
                                    else -> this@UsageDetailFragment.fragment_usage_detail_overall_info_right.view_overall_info_total.text = viewModel.intervalUnitType?.format(entry.y)
                                }
                            }
                        }
                    }

                    // Clearing the selection puts the interval totals back in both panels.
                    override fun onNothingSelected() {
                        initOverallView()
                    }
                })
            }
        }
    }

    companion object {

        /**
         * The companion object's default toString, so the class name plus a hash.
         */
        val TAG = this.toString()

        fun newInstance(applianceId: String? = null,
                        usageTypes: List<UsageTypeEnumModel> = listOf(UsageTypeEnumModel.ELECTRICITY),
                        timestamp: Long,
                        intervalLength: IntervalLengthEnumModel): UsageDetailFragment {
            return UsageDetailFragment().apply {
                this.applianceId = applianceId
                this.usageTypes = ArrayList(usageTypes)
                this.timestamp = timestamp
                this.intervalLength = intervalLength
            }
        }
    }

    /**
     * usages must be set first, because the title, chart and panels all read values derived from
     * it.
     */
    private val init: (UsagesModel) -> Unit = {
        viewModel.usages = it
        initTitleView()
        initGraphView()
        initOverallView()
    }
}
