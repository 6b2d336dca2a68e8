/*
 * Assembles the planner screen rows once, at construction, from a fixed list of planned smart
 * device actions. The sections come in a set order: a timeline of all items, upcoming items, past
 * items, then an info card for adding a device. Upcoming and past are split by comparing each
 * start time with the current clock, and every row routes taps to the coordinator or listener.
 */
package com.valretro.app.viewmodel.planner

import android.content.Context
import com.valretro.app.R
import com.valretro.app.formatHoursMinutes
import com.valretro.app.fragment.logged.planner.SmartDevicePlannerFragmentListener
import com.valretro.app.fragment.logged.planner.SmartDevicePlannerFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.base.GeneralButtonTextItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.PlannerItemViewModel
import java.util.Calendar
import java.util.Locale

class SmartDevicePlannerViewModel(val context: Context?,
                                  val coordinator: SmartDevicePlannerFragmentNavigationCoordinator,
                                  val listener: SmartDevicePlannerFragmentListener,
                                  val plannerItems : List<SmartDevicePlannedItemModel>) {

    /**
     * Filled only in init, so the rows reflect plannerItems as it was at construction.
     */
    val items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * Call order here sets the row order on screen.
     */
    init {
        buildTimeLine()
        buildPlannedItems()
        buildHistoryItems()
        buildAddSmartDevice()
    }

    private fun buildTimeLine() {
        items += GeneralHeaderItemViewModel(R.string.planner_timeline_header)
        // The timeline row gets every item, past and upcoming alike.
        items += PlannerItemViewModel(plannerItems)
    }

    private fun buildPlannedItems() {
        // A null start counts as 0 and so never lands here; e.g. a start 1 minute ahead of now is
        // upcoming, 1 minute ago goes to history.
        val upcomingItems = plannerItems.filter { (it.startUTC ?: 0L) >= Calendar.getInstance().timeInMillis }

        if (upcomingItems.isNotEmpty()) {
            items += GeneralHeaderItemViewModel(R.string.planner_planned_items_header)

            upcomingItems.forEach {
                val plannedItem = it
                val smartDevice = it.device

                // Tapping the play button starts the action by smartDevice's id and does nothing when
                // the id is null. Tapping the row opens the device.
                items += GeneralDualButtonItemViewModel(
                        smartDevice?.name,
                        context.safeLet(smartDevice?.category) { context, category ->
                            String.format(context.getString(R.string.etc_smart_device_planned_execution_title),
                                    context.getString(category.titleResId).lowercase(Locale.getDefault()),
                                    it.startUTC?.formatHoursMinutes())
                        } ?: "",
                        it.device?.category?.iconResId,
                        R.drawable.ic_play,
                        {smartDevice?.id?.let{id -> listener.performStartAction(id)} },
                        { plannedItem.device?.let { device -> coordinator.didTapSmartDevice(device) } }
                )
            }
        }
    }

    private fun buildHistoryItems() {
        // Items with a null start land here, since 0 is before any current time.
        val history = plannerItems.filter { (it.startUTC ?: 0L) < Calendar.getInstance().timeInMillis }

        if (history.isNotEmpty()) {
            items += GeneralHeaderItemViewModel(R.string.planner_past_items_header)

            history.forEach {
                val item = it
                // Past rows have no button; tapping opens the device only when one is set.
                items += GeneralValueItemViewModel(
                        it.device?.name,
                        value = it.startUTC?.formatHoursMinutes(),
                        iconResId = it.device?.category?.iconResId,
                        method = { item.device?.let { device -> coordinator.didTapSmartDevice(device) } }
                )
            }
        }
    }

    private fun buildAddSmartDevice() {
        // Always appended last, whatever the planner list holds.
        items += GeneralButtonTextItemViewModel(
                R.string.planner_info_card_title,
                messageResId = R.string.planner_info_card_content,
                buttonResId = R.string.planner_info_card_button) {
            coordinator.didTapAddSmartDevice()
        }
    }

}
