/*
 * Builds the rows for a smart device's load management screen: a status switch, a schedules
 * header, then either one switch row per schedule or a single empty-state row. A toggled switch
 * edits smartDevice.loadManagement in place and passes the whole device to
 * listener.updateLoadManagement. When canPerformAction is false, the model is left untouched and
 * the listener is asked to rebuild and show a read-only error. rebuild regenerates items from the
 * current smartDevice, so in-place edits appear afterwards.
 */
package com.valretro.app.viewmodel.etc.loadmanagement

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementDetailListener
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementDetailNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel

class ETCLoadManagementDetailViewModel constructor(
    val context: Context?,
    val smartDevice: SmartDeviceModel,
    val coordinator: ETCLoadManagementDetailNavigationCoordinator,
    val listener: ETCLoadManagementDetailListener
) {

    /**
     * Filled by build in the order status, header, schedule rows; rebuild empties it first.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        build()
    }

    private fun build() {
        buildStatus()

        items.add(GeneralHeaderItemViewModel(R.string.load_management_detail_schedules_title))
        // A null loadManagement or null schedules counts as size 0 and gives the empty row. With 3
        // schedules the list becomes status, header and 3 schedule rows.
        if ((smartDevice.loadManagement?.schedules?.size ?: 0) > 0) {
            buildSchedules()
        } else {
            buildEmptySchedules()
        }
    }

    private fun buildStatus() {
        // Inactive texts are the defaults, so a null loadManagement or an active flag that is not
        // true shows the unchecked inactive state.
        var subtitle = R.string.load_management_detail_status_subtitle_inactive
        var isChecked = false
        var title = R.string.load_management_detail_status_title_inactive
        if (smartDevice.loadManagement?.active == true) {
            subtitle = R.string.load_management_detail_status_subtitle_active
            title = R.string.load_management_detail_status_title_active
            isChecked = true
        }

        items.add(
            ETCLoadManagementSwitchItemViewModel(
                titleResId = title,
                subTitleResId = subtitle,
                checked = isChecked,
                switchMethod = { isChecked ->
                    if (ValretroPreferenceModel.canPerformAction()) {
                        // With a null loadManagement the assignment is skipped, but
                        // updateLoadManagement is still called with the device.
                        smartDevice.loadManagement?.active = isChecked
                        listener.updateLoadManagement(smartDevice)
                    } else {
                        // The stored flag was not changed, so rows rebuilt from the model show the
                        // switch in its previous state.
                        listener.rebuild()
                        listener.showReadOnlyError()
                    }
                }
            )
        )
    }

    private fun buildSchedules() {
        // With a null context no schedule rows are added, and the empty row is not added either,
        // so only the header follows the status row.
        this.context?.let { context ->
            this.smartDevice.loadManagement?.schedules?.forEach { schedule ->
                items.add(
                    ETCLoadManagementSwitchItemViewModel(
                        title = schedule.displayName(context),
                        checked = schedule.active,
                        iconResId = R.drawable.ic_load_management_schedule,
                        method = { coordinator.didTapSchedule(smartDevice, schedule) },
                        switchMethod = { isChecked ->
                            if (ValretroPreferenceModel.canPerformAction()) {
                                // Finds the schedule by id in the current list instead of writing
                                // to the captured object. If no entry has that id, nothing
                                // changes, but the update is still sent.
                                smartDevice.loadManagement?.schedules?.filter { it.id == schedule.id }
                                    ?.firstOrNull()?.active =
                                    isChecked
                                listener.updateLoadManagement(smartDevice)
                            } else {
                                listener.rebuild()
                                listener.showReadOnlyError()
                            }
                        }
                    )
                )
            }
        }
    }

    /**
     * A subtitle-only row is placed under the schedules header when there are no schedules.
     */
    private fun buildEmptySchedules() {
        items.add(
            GeneralValueItemViewModel(
                subTitleResId = R.string.load_management_detail_schedules_empty
            )
        )
    }

    fun rebuild() {
        // Clearing first keeps build from appending a second copy of every row.
        items.clear()
        build()
    }
}
