/*
 * Drives navigation for the usage dashboard. start() pushes a UsagesFragment built from the
 * optional usage type, interval length and detail type. That fragment then calls back through the
 * UsagesNavigationCoordinator and BillNavigationCoordinator methods. Most callbacks push a new
 * fragment through the inherited start with addToBackStack set, while events and appliance detail
 * are each handed to a new coordinator of their own. The usage-type picker is a bottom sheet that
 * sends its selection back to the UsagesFragment it finds by tag, so that fragment must already
 * have been started under UsagesFragment.TAG.
 */
package com.valretro.app.coordinator.logged.dashboard

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.logged.EventCoordinator
import com.valretro.app.coordinator.logged.appliances.ApplianceDetailCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.usage.BillFragment
import com.valretro.app.fragment.logged.usage.BillNavigationCoordinator
import com.valretro.app.fragment.logged.usage.DashboardDetailType
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel
import com.valretro.app.fragment.logged.usage.UsagesFragment
import com.valretro.app.fragment.logged.usage.UsagesNavigationCoordinator
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

/**
 * All three options may be null and are passed unchanged to UsagesFragment.newInstance, with no
 * check here.
 */
class UsagesCoordinator(activity: BaseActivity, val usageType: UsageTypeEnumModel? = null, val intervalLength: IntervalLengthEnumModel? = null, val dashboardDetailType: DashboardDetailType? = null) : BaseCoordinator(activity), UsagesNavigationCoordinator, BillNavigationCoordinator {

    override fun start() {
        // The base start runs before the dashboard fragment is pushed.
        super.start()
        startUsagesFragment()
    }

    private fun startUsagesFragment() {
        // UsagesFragment.TAG is the tag that the usage-type picker callback later searches for to
        // deliver the chosen type.
        start(fragment = UsagesFragment.newInstance(usageType, intervalLength, dashboardDetailType), tag = UsagesFragment.TAG, addToBackStack = true)
    }

    override fun onGotoEvents(selection: CalendarSelectionViewModel) {
        // Events get their own coordinator on the same activity, started with the timestamp and
        // interval length of the current calendar selection.
        EventCoordinator(activity).start(timestamp = selection.timestamp, intervalLength = selection.intervalLength)
    }

    override fun onGotoItemizedBill(selection: CalendarSelectionViewModel) {
        start(fragment = BillFragment.newInstance(timestamp = selection.timestamp, intervalLength = selection.intervalLength), tag = BillFragment.TAG, addToBackStack = true)
    }

    override fun onGotoUsageDetail(usageTypes: List<UsageTypeEnumModel>, timestamp: Long, intervalLength: IntervalLengthEnumModel, dashboardDetailType: DashboardDetailType) {
        start(fragment = GraphDetailFragment.newInstance(usageTypes = usageTypes, timestamp = timestamp, intervalLength = intervalLength, dashboardDetailType = dashboardDetailType), tag = GraphDetailFragment.TAG, addToBackStack = true)
    }

    override fun onGotoSelectUsageType(usageTypes: List<UsageTypeEnumModel>) {
        // The sheet offers the given usage types as an array; when one is picked, the callback
        // updates the dashboard first and then closes the sheet.
        val selectUsageTypeFragment = SelectBottomSheetFragment
                .newInstance(titleResId = R.string.usage_usage_type_select_title,
                                values = usageTypes.toTypedArray(),
                                false,
                                coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<UsageTypeEnumModel> {
                                    override fun onUpdate(selected: UsageTypeEnumModel) {
                                        // If no fragment carries UsagesFragment.TAG, or it is not
                                        // a UsagesFragment, the safe cast yields null and the
                                        // update is skipped, but the sheet is still dismissed.
                                        val usagesFragment = activity.supportFragmentManager.findFragmentByTag(UsagesFragment.TAG)
                                        (usagesFragment as? UsagesFragment)?.updateUsageType(selected)
                                        dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
                                    }
                                })
        // Shown under SelectBottomSheetFragment.TAG, the same tag the callback uses to find and
        // dismiss it.
        selectUsageTypeFragment.show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoApplianceDetail(applianceId: String) {
        ApplianceDetailCoordinator(activity, applianceId).start()
    }

    override fun showTutorialOverlay() {
        // Uses add rather than start and passes no back stack flag; the overlay is tagged with the
        // graph-specific TAG_GRAPH.
        add(fragment = TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH), tag = TutorialOverlayFragment.TAG_GRAPH)
    }

    override fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment) {
        // Takes a fragment already built by the caller and pushes it under the same
        // GraphDetailFragment.TAG that onGotoUsageDetail uses.
        start(fragment = graphDetailFragment, tag = GraphDetailFragment.TAG, addToBackStack = true)
    }
}
