/*
 * Shows and edits one load-management schedule of a smart device. newInstance hands over the
 * device and the schedule, onCreateView builds the navigation coordinator, and initViews then
 * builds the view model and fills the list. Edits from the listener callbacks change the schedule
 * in place and set shouldUpdate, which enables the update menu item. Sending an update writes the
 * schedule back into the device's schedule list and sends the device's whole load-management model
 * to the API, going back to the previous screen on success.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.etc.loadmanagement.ETCLoadManagementScheduleDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_etc_load_management_schedule_detail.*

import kotlin.properties.Delegates

class ETCLoadManagementScheduleDetailFragment : BaseValretroFragment(),
    ETCLoadManagementScheduleDetailFragmentListener {

    companion object {
        /**
         * The models are set as properties, not as fragment arguments; they survive recreation
         * only through the StateSaver.
         */
        fun newInstance(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel): ETCLoadManagementScheduleDetailFragment =
            ETCLoadManagementScheduleDetailFragment().apply {
                this.smartDevice = smartDevice
                this.schedule = schedule
            }

        val TAG: String = toString()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This must run before initViews, which passes the coordinator to the view model; the host
        // activity must be a BaseActivity, or the cast throws.
        coordinator = ETCLoadManagementCoordinator(activity as BaseActivity, smartDevice)
        return inflater.inflate(R.layout.fragment_etc_load_management_schedule_detail, container, false)
    }

    override fun optionsMenu(): Int {
        // Taps do nothing until an edit has set shouldUpdate; onPrepareOptionsMenu also disables
        // the item until then.
        addOptionsMenu(R.id.menu_update) {
            if (shouldUpdate) update()
        }
        return R.menu.menu_update
    }

    // Properties
    private var shouldUpdate: Boolean by Delegates.observable(false) { _, _, _ ->
        activity?.invalidateOptionsMenu()
    }
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var viewModel: ETCLoadManagementScheduleDetailViewModel
    private val adapter = GeneralCardAdapter()

    // Relations
    lateinit var coordinator: ETCLoadManagementScheduleDetailFragmentNavigationCoordinator

    // Models
    lateinit var schedule: LoadManagementScheduleModel
    lateinit var smartDevice: SmartDeviceModel

    override fun initViews() {
        super.initViews()
        fragment_etc_load_management_schedule_detail_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_etc_load_management_schedule_detail_list.layoutManager = linearLayoutManager
        // Needs schedule and coordinator to be set already; the fragment passes itself as the
        // listener for row callbacks.
        viewModel = ETCLoadManagementScheduleDetailViewModel(context, schedule, coordinator, this)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    /* Click methods */
    override fun deleteSchedule(schedule: LoadManagementScheduleModel) {
        // The schedule is found by id and removed before sending. For example, with ids [1, 2, 3],
        // deleting 2 removes index 1, so updateLoadManagement finds no id 2, skips its replacement
        // and sends [1, 3].
        showAlertDialog(R.string.load_management_schedule_detail_delete_message, positiveMethod = {
            val index =
                smartDevice.loadManagement?.schedules?.indexOfFirst { it.id == schedule.id }
            if (index != null && index != -1) smartDevice.loadManagement?.schedules?.removeAt(index)
            update()
        })
    }

    /**
     * Changes only the local schedule; nothing is sent until the update menu item is tapped.
     */
    override fun updateRange(range: Int) {
        schedule.minimumDrivingRange = range
        shouldUpdate = true
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        schedule.dayTypes = selectedDays
        shouldUpdate = true
    }

    /**
     * Unlike the other edits, this also refreshes the time row through the view model and redraws
     * the list.
     */
    fun updateTime(hours: Int, minutes: Int) {
        schedule.hours = hours
        schedule.minutes = minutes
        viewModel.updateTime(schedule)
        adapter.notifyDataSetChanged()
        shouldUpdate = true
    }

    /* Update device service */
    private fun update() {
        when (ValretroPreferenceModel.canPerformAction()) {
            true -> updateLoadManagement()
            false -> showReadOnlyError()
        }
    }

    private fun updateLoadManagement() {
        // The edited schedule is written back by matching id, so the list holds it even when it is
        // a different instance; an index of -1 (as after a delete) leaves the list unchanged.
        val index = smartDevice.loadManagement?.schedules?.indexOfFirst { it.id == schedule.id }
        if (index != null && index != -1) smartDevice.loadManagement?.schedules?.set(
            index,
            schedule
        )
        safeLet(smartDevice.id, smartDevice.loadManagement) { smartDeviceId, model ->
            ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.getActiveServiceLocation(),
                smartDeviceId,
                model
            )
                .bindToLifecycle(this)
                .subscribe(
                    { coordinator.goBackFromLoadManagementScheduleDetail() },
                    { error -> view?.let { showSnackBar(error, it, R.string.load_management_update_error_message, duration = -1) } }
                )
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Every assignment to shouldUpdate invalidates the menu, which runs this again, so the
        // item's enabled state follows the flag.
        menu.findItem(R.id.menu_update).isEnabled = shouldUpdate
        super.onPrepareOptionsMenu(menu)
    }
}
