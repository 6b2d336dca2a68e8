/*
 * Builds the row view models for the schedule step of load management setup for one smart device:
 * a big header, a subtitle, then one switch row per schedule, checked from the schedule's active
 * flag. Tapping a row or flipping its switch checks ValretroPreferenceModel.canPerformAction() at
 * the moment of the event. If it passes, the coordinator or listener is called; if not, the
 * listener shows a read-only error. Before showing that error, the switch path also calls
 * listener.rebuild(). rebuild empties and refills the same items list from the schedules.
 */
package com.valretro.app.viewmodel.etc.loadmanagement.setup

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedules
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementSwitchItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ETCLoadManagementSetupSchedulesViewModel(val context: Context?,
                                               val listener: ETCLoadManagementSetupSchedules,
                                               val coordinator: ETCLoadManagementSetupSchedulesNavigationCoordinator,
                                               val smartDevice: SmartDeviceModel,
                                               val schedules: List<LoadManagementScheduleModel>? = listOf(),
                                               override val observeContinueChanges: Observable<Any>,
                                               override val observeBackChanges: Observable<Any>) : BaseProgressViewModel() {
    /**
     * Mutated in place by rebuild, so anything holding this list reference sees the new rows.
     */
    val items = ArrayList<GeneralItemViewModel>()

    init {
        build()
    }

    private fun build() {
        items.add(GeneralBigHeaderItemViewModel(R.string.load_management_setup_schedules_title))
        items.add(GeneralParagraphItemViewModel(null, R.string.load_management_setup_schedules_subtitle))

        // A null or empty schedules list leaves only the header and subtitle; a null context gives
        // each row an empty title.
        schedules?.forEach { schedule ->
            items.add(ETCLoadManagementSwitchItemViewModel(
                    title = context?.let { schedule.displayName(it) } ?: "",
                    iconResId = R.drawable.ic_load_management_schedule,
                    checked = schedule.active,
                    method = {
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // Permission is read at tap time, not at build time, so a change in
                            // rights applies without rebuilding the rows.
                            coordinator.didTapSchedule(smartDevice, schedule)
                        } else {
                            listener.showReadOnlyError()
                        }
                    },
                    switchMethod = { value ->
                        if (ValretroPreferenceModel.canPerformAction()) {
                            // This view model does not change schedule.active itself; handling the
                            // new value is left to the listener.
                            listener.didSwitchSchedule(schedule, value)
                        } else {
                            // Restore the switch state before reporting the read-only error
                            listener.rebuild()
                            listener.showReadOnlyError()
                        }
                    }))
        }

    }

    /**
     * The clear is required because build only appends; without it, every call would duplicate the
     * header, subtitle and all schedule rows. Checked states are read again from each schedule's
     * active flag.
     */
    fun rebuild() {
        items.clear()
        build()
    }
}
