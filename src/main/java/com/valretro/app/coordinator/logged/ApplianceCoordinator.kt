/*
 * Drives navigation for the appliance area. It shows the appliance list first, then places detail,
 * usage-detail and graph screens on top, and hands events, calendar and adding an appliance to
 * other coordinators, each created fresh from the same activity. Fragments are found again by
 * their TAG constants, so the bottom-sheet callbacks and the calendar result can reach the live
 * list or detail fragment and change it. Both select sheets use one tag, and each callback uses
 * that tag to dismiss its sheet after acting on the choice.
 */
package com.valretro.app.coordinator.logged

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.appliance.ApplianceDetailFragment
import com.valretro.app.fragment.logged.appliance.ApplianceDetailNavigationCoordinator
import com.valretro.app.fragment.logged.appliance.AppliancesFragment
import com.valretro.app.fragment.logged.appliance.AppliancesNavigationCoordinator
import com.valretro.app.fragment.logged.calendar.CalendarNavigationCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.usage.GraphDetailFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayFragment
import com.valretro.app.fragment.logged.usage.TutorialOverlayTypeEnumModel
import com.valretro.app.fragment.logged.usage.UsageDetailFragment
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.store
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

internal class ApplianceCoordinator(activity: BaseActivity) : BaseCoordinator(activity), AppliancesNavigationCoordinator,
    ApplianceDetailNavigationCoordinator, CalendarNavigationCoordinator {

    /**
     * Start with Appliances
     */

    override fun start() {
        super.start()
        // The list uses the two-argument start, while every detail screen below passes true as a
        // third argument.
        start(AppliancesFragment.newInstance(), AppliancesFragment.TAG)
    }

    override fun onGotoAppliance(appliance: ApplianceModel) {
        // Only the appliance id reaches the detail fragment, not the model.
        start(ApplianceDetailFragment.newInstance(appliance.id), ApplianceDetailFragment.TAG, true)
    }

    override fun onGotoEvents(applianceId: String, applianceSource: SourceTypeEnumModel?) {
        // The source may be null and is passed to a new EventCoordinator unchanged.
        EventCoordinator(activity).start(applianceId, applianceSource)
    }

    override fun onGotoBackToAppliances() {
        back(ApplianceDetailFragment.TAG)
    }

    override fun onGotoSelectCategory() {
        // The sheet offers every ApplianceCategoryEnumModel value, and the choice comes back
        // through the anonymous coordinator below rather than through this class.
        SelectBottomSheetFragment
            .newInstance(
                R.string.appliance_detail_category_select_title,
                ApplianceCategoryEnumModel.values(),
                coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
                    override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                        // update detail view
                        val applianceDetailFragment = activity.supportFragmentManager?.findFragmentByTag(ApplianceDetailFragment.TAG)
                        // The is check also fails on a null lookup, so if the detail screen is
                        // gone the choice is dropped but the sheet is still dismissed.
                        if (applianceDetailFragment is ApplianceDetailFragment) {
                            applianceDetailFragment.updateApplianceCategory(selected)
                        }

                        // now dismiss dialog
                        dismiss(activity.supportFragmentManager?.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                })
            .show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoSortMode() {
        SelectBottomSheetFragment
            .newInstance(
                R.string.appliances_sort_select_title,
                ApplianceSortModeEnumViewModel.values(),
                coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceSortModeEnumViewModel> {
                    // The mode is saved to preferences before the list is refreshed, so a refresh
                    // that reads the saved mode sees the new one. If the list fragment is absent,
                    // only the saved value changes.
                    override fun onUpdate(selected: ApplianceSortModeEnumViewModel) {
                        // store
                        ValretroPreferenceModel.store(selected)

                        // refresh view
                        val appliancesFragment = activity.supportFragmentManager?.findFragmentByTag(AppliancesFragment.TAG)
                        if (appliancesFragment is AppliancesFragment) {
                            appliancesFragment.refresh()
                        }

                        // now dismiss dialog
                        dismiss(activity.supportFragmentManager?.findFragmentByTag(SelectBottomSheetFragment.TAG))
                    }
                }
            )
            .show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * This method belongs to none of the interfaces here. It hands the calendar to a new
     * CalendarCoordinator, which has its own onUpdate for the picked range.
     */
    fun onGotoCalendar(selection: CalendarSelectionViewModel) {
        CalendarCoordinator(activity).start(selection)
    }

    /**
     * The picked selection is written into the detail fragment's usagesConfiguration before backTo
     * returns to it. If no detail fragment is found, only backTo runs.
     */
    override fun onUpdate(selection: CalendarSelectionViewModel) {
        val applianceDetailFragment = find(ApplianceDetailFragment.TAG)
        if (applianceDetailFragment is ApplianceDetailFragment) {
            applianceDetailFragment.usagesConfiguration.selection = selection
        }

        backTo(ApplianceDetailFragment.TAG)
    }

    override fun onGotoUsageDetail(applianceId: String, usageTypes: List<UsageTypeEnumModel>, timestamp: Long, intervalLength: IntervalLengthEnumModel) {
        // The appliance id travels with the usage types, timestamp and interval, unlike the
        // dashboard's version of this call.
        start(UsageDetailFragment.newInstance(applianceId, usageTypes, timestamp, intervalLength), UsageDetailFragment.TAG, true)
    }

    /**
     * clearBackStack runs first, and then the new detail is started the same way as in
     * onGotoAppliance.
     */
    override fun onGotoOtherAppliance(applianceId: String) {
        // clear back stack
        clearBackStack()

        // goto new detail
        start(ApplianceDetailFragment.newInstance(applianceId), ApplianceDetailFragment.TAG, true)
    }

    override fun onGotoAddAppliance() {
        ManualLearningCoordinator(activity).start()
    }

    override fun showTutorialOverlay() {
        // The overlay is placed with add rather than start, under TAG_GRAPH for the TYPE_GRAPH
        // overlay.
        add(TutorialOverlayFragment.newInstance(TutorialOverlayTypeEnumModel.TYPE_GRAPH), TutorialOverlayFragment.TAG_GRAPH)
    }

    override fun onGotoGraphDetail(graphDetailFragment: GraphDetailFragment) {
        // The caller builds the graph fragment, and this only places it under
        // GraphDetailFragment.TAG.
        start(graphDetailFragment, GraphDetailFragment.TAG, true)
    }
}
