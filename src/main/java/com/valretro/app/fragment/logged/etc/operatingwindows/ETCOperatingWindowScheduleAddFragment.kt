/*
 * Runs a one-step flow that adds a weekly operating window to a smart device's load management.
 * newInstance seeds the device and a fresh schedule, and the view model builds the list rows from
 * that schedule. Day picks arrive through didUpdateWeekDays and time picks through updateTime.
 * Each one edits the shared schedule in place and re-checks the continue button. On continue, the
 * schedule is either wrapped in a new load management and created, or appended to the existing one
 * and sent as an update; success goes to the coordinator, and failure shows a snackbar.
 */
package com.valretro.app.fragment.logged.etc.operatingwindows

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.ETCOperatingWindowCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.OperatingWindowModel
import com.valretro.app.model.etc.OperatingWindowTimeModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createLoadManagement
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.ETCOperatingWindowScheduleAddItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.etc.operatingwindows.ETCOperatingWindowScheduleAddViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class ETCOperatingWindowScheduleAddFragment : BaseFlowFragment<ETCOperatingWindowScheduleAddViewModel>(), ETCOperatingWindowScheduleAddFragmentListener {

    companion object {
        /**
         * Comes from the companion object's toString, so without an override it is the companion's
         * class name plus an identity hash, not a fixed string.
         */
        val TAG = this.toString()

        fun newInstance(smartDevice: SmartDeviceModel): ETCOperatingWindowScheduleAddFragment {
            val etcOperatingWindowScheduleAddFragment = ETCOperatingWindowScheduleAddFragment()
            etcOperatingWindowScheduleAddFragment.progress = GenericProgressModel(1, 1)
            etcOperatingWindowScheduleAddFragment.smartDevice = smartDevice
            // The window object must be non-null from the start, because updateTime writes into it
            // through safe calls and would otherwise drop the picked times silently.
            etcOperatingWindowScheduleAddFragment.schedule = LoadManagementScheduleModel(
                    active = true,
                    operatingWindow = OperatingWindowModel()
            )
            return etcOperatingWindowScheduleAddFragment
        }
    }

    /**
     * Annotated for the state-saving library so it comes back with the fragment; newInstance is
     * the only place shown that sets it, so a fragment built any other way throws on first access.
     */
    @State
    lateinit var smartDevice: SmartDeviceModel

    /**
     * This one instance is shared by the view model, the day and time callbacks and the API
     * payload, which is why the continue handler finds it by identity.
     */
    @State
    lateinit var schedule: LoadManagementScheduleModel

    /**
     * Not saved as state; it is rebuilt in onCreateView, so cancelMethod and the API callbacks
     * depend on onCreateView having run first.
     */
    lateinit var coordinator: ETCOperatingWindowScheduleAddFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager
    var adapter: ETCAdapter = ETCAdapter()

    /**
     * The lambda reads coordinator only when it is invoked, so building it before onCreateView
     * does not throw.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
    override val cancelTextResId: Int = R.string.etc_smart_device_operating_window_add_schedule_window_cancel_message

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The cast throws if the host activity is not a BaseActivity.
        this.coordinator =
                ETCOperatingWindowCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager =
                linearLayoutManager
        // The adapter is attached here with no items yet; initBehaviour fills it and attaches it
        // again.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter =
                adapter

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(
                ETCOperatingWindowScheduleAddItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context)
        )

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(
                requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))
        setupProgressView()
    }

    private fun setupProgressView() {
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(
            enabled = false
        )
        // INVISIBLE hides the back button but keeps its space, so the layout does not shift.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).setLeftButtonVisibility(View.INVISIBLE)
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(
                content = progress
        )
        // Runs after the button is forced off, so a schedule already complete after state restore
        // turns the button back on.
        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Needs both the coordinator from onCreateView and the inflated view, because the continue
        // stream is taken from the progress view.
        viewModel =
                ETCOperatingWindowScheduleAddViewModel(
                        schedule = schedule,
                        coordinator = coordinator,
                        listener = this,
                        observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
                )

        adapter.items = viewModel.items
        // Attaching the adapter again after its items are set makes the recycler rebind with the
        // rows.
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter =
                adapter

        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).hasContent(viewModel.items.isNotEmpty())

        // Without existing load management a new one is created, otherwise the schedule is appended to it
        viewModel.observeContinueChanges.subscribe {
            if (smartDevice.loadManagement == null) {
                // The new load management holds this schedule as its only entry.
                createOperatingWindow(LoadManagementModel(
                        active = true,
                        schedules = mutableListOf(schedule)
                ))
            } else {
                // Example: a device whose load management already has two schedules gets this one
                // as a third. Pressing continue again after a failed request finds the same
                // instance by === and does not add it twice.
                if (smartDevice.loadManagement?.schedules?.any { it === schedule } != true) {
                    smartDevice.loadManagement?.schedules?.add(schedule)
                }
                // The whole existing load management is sent, with every schedule. The append to
                // smartDevice stays in place even if the request fails.
                updateOperatingWindow(smartDevice.loadManagement)
            }
        }
    }

    private fun createOperatingWindow(loadManagement: LoadManagementModel?) {
        safeLet(smartDevice.id, loadManagement) { smartDeviceId, model ->
            ValretroApi.instance.createLoadManagement(
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                smartDeviceId = smartDeviceId,
                loadManagement = model
            )
                    .bindToLifecycle(this)
                    .subscribe({
                                   // bindToLifecycle ties the request to the fragment's lifecycle.
                                   // On error, a snackbar is shown only while the fragment still
                                   // has a view.
                                   coordinator.didAddOperatingWindowSchedule()
                               }, { e -> view?.let { showSnackBar(e, it, R.string.etc_smart_device_operating_windows_add_error, duration = 0) } })
        }
    }

    private fun updateOperatingWindow(loadManagement: LoadManagementModel?) {
        // Same as createOperatingWindow except for the API call; success and error handling are
        // identical.
        safeLet(smartDevice.id, loadManagement) { smartDeviceId, model ->
            ValretroApi.instance.updateLoadManagement(
                serviceLocation = ValretroPreferenceModel.getActiveServiceLocation(),
                smartDeviceId = smartDeviceId,
                loadManagement = model
            )
                    .bindToLifecycle(this)
                    .subscribe({
                                   coordinator.didAddOperatingWindowSchedule()
                               }, { e -> view?.let { showSnackBar(e, it, R.string.etc_smart_device_operating_windows_add_error, duration = 0) } })
        }
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        // The list is stored as given; an empty selection is still non-null, so it passes
        // validateNextButton.
        schedule.dayTypes = selectedDays
        validateNextButton()
    }

    fun updateTime(
            hours: Int,
            minutes: Int,
            type: TimeTypeEnumModel?
    ) {
        // Example: updateTime(7, 30, BEGIN) sets from to 7 hours 30 minutes and leaves to
        // unchanged. A null type changes nothing in the schedule, but the view model update and
        // redraw below still run.
        when (type) {
            TimeTypeEnumModel.BEGIN -> {
                schedule.operatingWindow?.from = OperatingWindowTimeModel(
                    hours = hours,
                    minutes = minutes
                )
            }
            TimeTypeEnumModel.END -> {
                schedule.operatingWindow?.to = OperatingWindowTimeModel(
                    hours = hours,
                    minutes = minutes
                )
            }
            else -> {}
        }
        viewModel.updateTime(schedule, type)
        // A full redraw, because this method does not know which rows the view model changed.
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    private fun validateNextButton() {
        // The button is enabled only when both from and to have hours and minutes and a day list
        // has been set.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(
            enabled = schedule.operatingWindow?.from?.hours != null && schedule.operatingWindow?.from?.minutes != null
                    && schedule.operatingWindow?.to?.hours != null && schedule.operatingWindow?.to?.minutes != null
                    && schedule.dayTypes != null
        )
    }
}
