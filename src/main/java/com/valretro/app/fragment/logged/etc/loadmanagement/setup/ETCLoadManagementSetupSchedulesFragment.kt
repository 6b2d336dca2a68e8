/*
 * Shows the load-management schedules of one smart device during a setup flow, and lets the user
 * add schedules, switch them on or off and continue. newInstance stores the device, progress and
 * flow type; onCreateView turns these into a setup coordinator that handles navigation. initViews
 * and initBehaviour then wire the list, the empty-state view, the floating add button and the
 * progress bar's continue stream to the view model and coordinator. Edits come back through
 * didUpdateSchedule and didSwitchSchedule, which write into the device's own schedule list, and
 * rebuild refreshes the list from the view model.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementSetupCoordinatorFlowEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesViewModel
import com.valretro.app.visibility
import kotlinx.android.synthetic.main.fragment_etc_load_management_setup_schedules.*

class ETCLoadManagementSetupSchedulesFragment :
    BaseFlowFragment<ETCLoadManagementSetupSchedulesViewModel>(), ETCLoadManagementSetupSchedules {

    // Must be set by newInstance or by state restore before onCreateView reads it, or access
    // throws UninitializedPropertyAccessException.
    lateinit var flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel

    // The same device object is handed to the view model and coordinator, and its schedule list is
    // edited in place by this fragment.
    lateinit var smartDevice: SmartDeviceModel

    lateinit var coordinator: ETCLoadManagementSetupSchedulesNavigationCoordinator

    lateinit var linearLayoutManager: LinearLayoutManager
    // Created with the fragment; its items are only assigned in initBehaviour.
    var adapter = ETCAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Throws ClassCastException if the host activity is not a BaseActivity.
        val activity = activity as BaseActivity
        val etcLoadManagementSetupCoordinator =
            ETCLoadManagementSetupCoordinator(activity, flowType)
        // The coordinator shares the progress model shown by the progress bar.
        etcLoadManagementSetupCoordinator.progressModel = progress
        coordinator = etcLoadManagementSetupCoordinator
        return inflater.inflate(
            R.layout.fragment_etc_load_management_setup_schedules,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()
        val context: Context? = activity
        linearLayoutManager = LinearLayoutManager(context)
        fragment_etc_load_management_setup_schedules_list.layoutManager = linearLayoutManager
        fragment_etc_load_management_setup_schedules_list.adapter = adapter
        val itemDecorator = GeneralItemDecorator(fragment_etc_load_management_setup_schedules_list.context)
        fragment_etc_load_management_setup_schedules_list.addItemDecoration(itemDecorator)
        setupEmptyState()

        // hide left button
        fragment_etc_load_management_setup_schedules_progress.setLeftButtonVisibility(View.INVISIBLE)
        //progress
        fragment_etc_load_management_setup_schedules_progress.updateWithGenericProgressViewContent(progress)
    }

    private fun setupEmptyState() {
        fragment_etc_load_management_setup_schedules_list.setEmptyView(
            fragment_etc_load_management_setup_schedules_empty
        )
        // Same add path as the floating button, so an empty list can still get its first schedule.
        fragment_etc_load_management_setup_schedules_empty.setButtonOnClickListener {
            // Read-only users get an error instead
            if (ValretroPreferenceModel.canPerformAction()) {
                coordinator.didTapAddLoadManagementSchedule(smartDevice)
            } else {
                showReadOnlyError()
            }
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        viewModel = ETCLoadManagementSetupSchedulesViewModel(
            context,
            this,
            coordinator,
            smartDevice,
            smartDevice.loadManagement?.schedules,
            fragment_etc_load_management_setup_schedules_progress.observeContinueChanges,
            fragment_etc_load_management_setup_schedules_progress.observeBackChanges
        )

        // The adapter displays the view model's item list, so rebuild must go through the view
        // model before the adapter is notified.
        adapter.items = viewModel.items
        fragment_etc_load_management_setup_schedules_list.setAdapter(adapter)

        // A null loadManagement or null schedules counts as zero. For example, with no schedules,
        // continue is disabled and the floating button is hidden, leaving only the empty-state
        // button to add one.
        if ((smartDevice.loadManagement?.schedules?.size ?: 0) > 0) {
            fragment_etc_load_management_setup_schedules_progress.enableRightButton(true)
            fragment_etc_load_management_setup_schedules_list.hasContent(true)

            // add schedule button
            val fab = fragment_etc_load_management_setup_schedules_fab
            fab.visibility(true)
            // Ties the floating button to list scrolling.
            val scrollBehavior = FABScrollBehavior(fab)
            fragment_etc_load_management_setup_schedules_list.addOnScrollListener(scrollBehavior)
            fab.clicks()
                .subscribe {
                    // Read-only users get an error instead
                    if (ValretroPreferenceModel.canPerformAction()) {
                        coordinator.didTapAddLoadManagementSchedule(smartDevice)
                    } else {
                        showReadOnlyError()
                    }
                }
        } else {
            fragment_etc_load_management_setup_schedules_progress.enableRightButton(false)
            fragment_etc_load_management_setup_schedules_list.hasContent(false)

            val fab = fragment_etc_load_management_setup_schedules_fab
            fab.visibility(false)
        }

        // Each continue tap navigates to the next step with the current device.
        viewModel.observeContinueChanges.subscribe {
            coordinator.didTapNextOnLoadManagementSchedule(smartDevice)
        }
    }

    fun didUpdateSchedule(schedule: LoadManagementScheduleModel) {
        // A schedule without a server id is matched by localId instead.
        val index = if (schedule.id == null) {
            smartDevice.loadManagement?.schedules?.indexOfFirst { it.localId == schedule.localId }
        } else {
            smartDevice.loadManagement?.schedules?.indexOfFirst { it.id == schedule.id }
        }

        // index is null when loadManagement or schedules is null, and -1 when no schedule matches.
        if (index != null && index != -1)
            smartDevice.loadManagement?.schedules?.set(index, schedule)
        else
            if (smartDevice.loadManagement?.schedules?.isNullOrEmpty() != false) {
                // Reached when schedules is null or empty, and also when loadManagement is null,
                // where the safe-call assignment does nothing.
                smartDevice.loadManagement?.schedules = mutableListOf(schedule)
            } else {
                // For example, with schedules [A(id=5)] and an update B whose id is null and whose
                // localId is unmatched, the list becomes [A, B].
                smartDevice.loadManagement?.schedules?.add(schedule)
            }
    }

    override fun didSwitchSchedule(schedule: LoadManagementScheduleModel, isChecked: Boolean) {
        // Matches on id, or on localId while the schedule has no id; when nothing matches, nothing changes.
        smartDevice.loadManagement?.schedules?.firstOrNull { if (schedule.id == null) it.localId == schedule.localId else it.id == schedule.id }?.active =
            isChecked
    }

    override fun rebuild() {
        // The view model rebuilds its items first so the adapter redraws the new state.
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

    companion object {
        val TAG: String = ETCLoadManagementSetupSchedulesFragment.toString()

        /**
         * Fills the lateinit fields before the fragment is attached, since onCreateView and
         * initBehaviour read them.
         */
        fun newInstance(
            smartDevice: SmartDeviceModel,
            progress: GenericProgressModel,
            flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel
        ): ETCLoadManagementSetupSchedulesFragment {
            val etcLoadManagementSetupChooseModeFragment =
                ETCLoadManagementSetupSchedulesFragment()
            etcLoadManagementSetupChooseModeFragment.progress = progress
            etcLoadManagementSetupChooseModeFragment.flowType = flowType
            etcLoadManagementSetupChooseModeFragment.smartDevice = smartDevice
            return etcLoadManagementSetupChooseModeFragment
        }
    }

    // Cancelling delegates to the coordinator created in onCreateView.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId = R.string.load_management_setup_cancel_message
}
