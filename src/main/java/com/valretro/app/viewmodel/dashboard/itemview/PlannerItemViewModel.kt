/*
 * Builds an hourly planner timeline once, in the constructor. It rounds the current time to an
 * hour and lays out 37 hourly blocks, from 12 hours before it to 24 hours after. Each block
 * collects the planned executions whose start time lands within half an hour of that block.
 */
package com.valretro.app.viewmodel.dashboard.itemview

import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import java.util.ArrayList
import java.util.Calendar

class PlannerItemViewModel(val plannedExecutions: List<SmartDevicePlannedItemModel>? = listOf()) : GeneralItemViewModel() {
    var blocks: ArrayList<PlannerTimeLineBlockModel> = arrayListOf()

    init {
        val currentTimeCalendar = Calendar.getInstance()
        // Rounds to an hour once minutes and seconds are zeroed: 14:40 becomes 15:00 and 14:20
        // becomes 14:00.
        if (currentTimeCalendar[Calendar.MINUTE] > 30) {
            currentTimeCalendar.add(Calendar.HOUR_OF_DAY, 1)
        }

        currentTimeCalendar[Calendar.MINUTE] = 0
        currentTimeCalendar[Calendar.SECOND] = 0

        // One block per hour, from 12 hours before until 24 hours after the current hour
        for (blockIndex in -12..24) {
            val currentCalendar = currentTimeCalendar.clone() as Calendar
            currentCalendar.add(Calendar.HOUR, blockIndex)

            val plannedItemsInBlock = mutableListOf<SmartDevicePlannedItemModel>()

            plannedExecutions?.forEach { plannedItem ->
                if (plannedItem.startUTC != null) {
                    val startUTC = plannedItem.startUTC as Long
                    val calendar = Calendar.getInstance()
                    calendar.timeInMillis = startUTC
                    // Starts past half-past move to the next full hour, while other starts keep
                    // their exact minute and second.
                    if (calendar[Calendar.MINUTE] > 30) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1)

                        calendar[Calendar.MINUTE] = 0
                        calendar[Calendar.SECOND] = 0
                    }

                    val plannedItemMinBoundary =
                        currentCalendar.clone() as Calendar
                    plannedItemMinBoundary.add(Calendar.MINUTE, -30)

                    val plannedItemMaxBoundary =
                        currentCalendar.clone() as Calendar
                    plannedItemMaxBoundary.add(Calendar.MINUTE, 30)

                    // The window is exclusive at both ends. With a 15:00 block, a start rounded to
                    // 15:00 or left at 14:45 is counted.
                    if (calendar.timeInMillis > plannedItemMinBoundary.timeInMillis && calendar.timeInMillis < plannedItemMaxBoundary.timeInMillis) {
                        plannedItemsInBlock.add(plannedItem)
                    }
                }
            }
            blocks.add(
                    PlannerTimeLineBlockModel(blockIndex + 12, plannedItemsInBlock as ArrayList))
        }
    }
}
