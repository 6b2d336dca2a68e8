/*
 * Shows and edits one load-management schedule of a smart device, then sends the device's whole
 * load-management object to the API. The fragment gets the device and schedule from newInstance,
 * keeps both across recreation via @State, and builds a view model that supplies the card list
 * items. Each edit changes the schedule in place and sets shouldUpdate, which enables the update
 * menu item. Pressing that item writes the schedule back into the device's list, and confirming a
 * delete removes it; either way the request is sent only if the user may perform actions.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.ETCOperatingWindowCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.etc.operatingwindows.ETCOperatingWindowScheduleDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_etc_operating_window_schedule_detail.*

class ETCOperatingWindowScheduleDetailFragment : BaseValretroFragment(), ETCOperatingWindowScheduleDetailFragmentListener {
    companion object {
        val TAG: String = toString()
        fun newInstance(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) = ETCOperatingWindowScheduleDetailFragment().apply {
            this.smartDevice = smartDevice
            this.schedule = schedule
        }
    }

    lateinit var coordinator: ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator

    @State
    lateinit var schedule: LoadManagementScheduleModel
    @State
    lateinit var smartDevice: SmartDeviceModel

    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: ETCOperatingWindowScheduleDetailViewModel

    // It is not saved by @State, so it starts false again after recreation; the setter invalidates
    // the options menu so onPrepareOptionsMenu reads the new value.
    private var shouldUpdate = false
        set(value) {
            field = value
            activity?.invalidateOptionsMenu()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This must be assigned before initViews, which hands it to the view model; the activity
        // must be a BaseActivity or the cast throws.
        coordinator = ETCOperatingWindowCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_etc_operating_window_schedule_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_etc_operating_windows_schedule_detail_list.layoutManager = linearLayoutManager

        // The view model gets the same schedule object this fragment edits, so changes made here
        // through schedule are visible to it.
        viewModel = ETCOperatingWindowScheduleDetailViewModel(
                context,
                schedule,
                coordinator,
                this
        )

        adapter.items = viewModel.items
        fragment_etc_operating_windows_schedule_detail_list.adapter = adapter
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        schedule.dayTypes = selectedDays
        shouldUpdate = true
    }

    // Null operatingWindow, from or to values leave the times unchanged through the safe calls,
    // and a null type changes no field, yet the view model is still told and the update is still
    // enabled. Example: BEGIN, 7, 30 sets the window start to 7 hours 30 minutes.
    fun updateTime(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
        when (type) {
            TimeTypeEnumModel.BEGIN -> {
                schedule.operatingWindow?.from?.hours = hours
                schedule.operatingWindow?.from?.minutes = minutes
            }
            TimeTypeEnumModel.END -> {
                schedule.operatingWindow?.to?.hours = hours
                schedule.operatingWindow?.to?.minutes = minutes
            }
            else -> {}
        }
        viewModel.updateTime(schedule, type)
        adapter.notifyDataSetChanged()
        shouldUpdate = true
    }

    // The parameter shadows the schedule field. Only the first schedule with a matching id is
    // removed, and if none matches, the list stays unchanged but update still runs.
    override fun deleteSchedule(schedule: LoadManagementScheduleModel) {
        showAlertDialog(R.string.etc_smart_device_operating_window_edit_schedule_delete_warning, positiveMethod = {
            val indexToDelete = smartDevice.loadManagement?.schedules?.indexOfFirst { it.id == schedule.id }
            indexToDelete?.let { existingIndexToDelete ->
                if (existingIndexToDelete != -1) {
                    smartDevice.loadManagement?.schedules?.removeAt(existingIndexToDelete)
                }
            }

            update()
        })
    }

    // Both the menu action and delete use this; without permission nothing is sent and a read-only
    // error is shown.
    private fun update() {
        if (ValretroPreferenceModel.canPerformAction())
            updateLoadManagement()
        else
            showReadOnlyError()
    }

    private fun updateLoadManagement() {
        // Replaces the first entry with the same id with the edited schedule; with no match, as
        // after a delete, nothing is added and the list is sent as it is.
        val indexToUpdate = smartDevice.loadManagement?.schedules?.indexOfFirst { it.id == schedule.id }
        indexToUpdate?.let { existingIndexToUpdate ->
            if (existingIndexToUpdate != -1)
                smartDevice.loadManagement?.schedules?.set(existingIndexToUpdate, schedule)
        }

        // A null id or loadManagement sends nothing and the screen stays open. Success leaves the
        // screen; an error is shown and the screen stays open with the edits.
        safeLet(smartDevice.id, smartDevice.loadManagement) { smartDeviceId, loadManagement ->
            ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.getActiveServiceLocation(),
                    smartDeviceId,
                    loadManagement)
                    .bindToLifecycle(this)
                    .subscribe(
                            { coordinator.goBackFromOperatingWindowScheduleDetail() },
                            { error -> view?.let { showSnackBar(error, it, R.string.etc_smart_device_operating_windows_add_error, duration = 0) } }
                    )
        }
    }

    override fun optionsMenu(): Int {
        // The click handler checks shouldUpdate again, so a press with no edits sends nothing.
        addOptionsMenu(R.id.menu_update) { if (shouldUpdate) update() }
        return R.menu.menu_update
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Reads shouldUpdate each time the menu is invalidated, so the item stays disabled until a
        // time or weekday edit.
        menu.findItem(R.id.menu_update).isEnabled = shouldUpdate
        super.onPrepareOptionsMenu(menu)
    }

}
