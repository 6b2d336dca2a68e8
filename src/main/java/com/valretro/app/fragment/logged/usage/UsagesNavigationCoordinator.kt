package com.valretro.app.fragment.logged.usage

import com.valretro.app.fragment.base.BaseGraphValretroFragmentNavigationCoordinator
import com.valretro.app.model.usage.IntervalLengthEnumModel
import com.valretro.app.model.usage.UsageTypeEnumModel
import com.valretro.app.viewmodel.calendar.CalendarSelectionViewModel

/**
 * Interface for Usage navigation coordinator.
 */
interface UsagesNavigationCoordinator : BaseGraphValretroFragmentNavigationCoordinator {

    /**
     * Go to usage detail.
     *
     * @param usageTypes       Selected usage types.
     * @param timestamp        Timestamp selected.
     * @param intervalLength   Interval length selected.
     * @param dashboardDetailType Selected view type.
     */
    fun onGotoUsageDetail(
        usageTypes: List<UsageTypeEnumModel>,
        timestamp: Long,
        intervalLength: IntervalLengthEnumModel,
        dashboardDetailType: DashboardDetailType
    )

    /**
     * Go to select usage type.
     *
     * @param usageTypes Selected usage type.
     */
    fun onGotoSelectUsageType(usageTypes: List<UsageTypeEnumModel>)

    /**
     * Go to events.
     *
     * @param selection Selection to be shared.
     */
    fun onGotoEvents(selection: CalendarSelectionViewModel)

    /**
     * Go to itemized bill.
     *
     * @param selection Selection to be shared.
     */
    fun onGotoItemizedBill(selection: CalendarSelectionViewModel)
}
