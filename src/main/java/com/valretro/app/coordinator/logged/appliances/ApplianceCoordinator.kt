/*
 * Runs the appliances area by always showing the appliances list first, then treating any incoming
 * CoordinatorData as a one-time request. An APPLIANCE_DETAIL request opens a separate
 * ApplianceDetailCoordinator on top of the list. The coordinator also handles the list fragment's
 * navigation callbacks: a tapped appliance opens its detail, the add action starts manual
 * learning, and the sort action opens a bottom sheet. The chosen sort mode is saved to preferences
 * before the list fragment, found by its tag, is told to refresh.
 */
package com.valretro.app.coordinator.logged.appliances

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.base.CoordinatorDataTypeEnumModel
import com.valretro.app.coordinator.logged.ManualLearningCoordinator
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.appliance.AppliancesFragment
import com.valretro.app.fragment.logged.appliance.AppliancesNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.store
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortModeEnumViewModel

/**
 * showTabBar is read only in start and is passed on to the list fragment.
 */
class ApplianceCoordinator(activity: BaseActivity, data: CoordinatorData? = null, var showTabBar: Boolean? = true) : BaseCoordinator(activity, data), AppliancesNavigationCoordinator
{
    override fun start() {
        super.start()
        startAppliancesFragment(showTabBar)

        // A null data gives a null type and falls into the else branch, so only the list is shown.
        when (data?.type) {
            // Clearing data here and at the end of the detail branch means a later call to start
            // shows only the list and does not replay the request.
            CoordinatorDataTypeEnumModel.APPLIANCES -> data = null
            CoordinatorDataTypeEnumModel.APPLIANCE_DETAIL -> {
                data?.valueId?.let {
                    // A null period leaves intervalLength null. A non-null period must exactly
                    // match a constant name, because valueOf throws IllegalArgumentException
                    // otherwise.
                    val intervalLength = data?.period?.let { IntervalLengthEnumModel.valueOf(it) }
                    showApplianceDetailFragment(it, intervalLength)
                }

                // Data is cleared even when valueId was null and no detail was opened.
                data = null
            }
            else -> {}
        }
    }

    /// Appliances

    private fun startAppliancesFragment(showTabBar: Boolean? = true) {
        // The last argument is true only for an explicit false: true gives false, null gives
        // false, and false gives true.
        start(AppliancesFragment.newInstance(showTabBar), AppliancesFragment.TAG, (showTabBar==false))
    }

    override fun onGotoAppliance(appliance: ApplianceModel) {
       // No interval is passed here, so detail opened from the list starts with a null
       // intervalLength.
       showApplianceDetailFragment(appliance.id)
    }

    /// Appliance Detail

    private fun showApplianceDetailFragment(applianceId: String, intervalLength: IntervalLengthEnumModel? = null) {
        // Each call builds a new detail coordinator, which then runs its own start.
        ApplianceDetailCoordinator(activity, applianceId, intervalLength).start()
    }

    override fun onGotoSortMode() {
        val sortModeSelectBottomSheetFragment = SelectBottomSheetFragment.newInstance(R.string.appliances_sort_select_title, ApplianceSortModeEnumViewModel.values(), false, object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceSortModeEnumViewModel> {
            override fun onUpdate(selected: ApplianceSortModeEnumViewModel) {
                // The selection is saved before the refresh below is triggered.
                ValretroPreferenceModel.store(selected) // Store in the preferences
                val fragment = activity.supportFragmentManager.findFragmentByTag(AppliancesFragment.TAG)
                // If no AppliancesFragment is found under its tag, the refresh is skipped, but the
                // selection is still saved and the sheet is still dismissed.
                if (fragment is AppliancesFragment) { fragment.refresh() } // Refresh the appliances list

                // Dismiss the select bottom sheet fragment
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBottomSheetFragment.TAG))
            }
        })

        sortModeSelectBottomSheetFragment.show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    override fun onGotoAddAppliance() {
        ManualLearningCoordinator(activity).start()
    }



}
