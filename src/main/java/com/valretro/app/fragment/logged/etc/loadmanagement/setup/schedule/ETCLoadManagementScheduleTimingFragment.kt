/*
 * A setup step in which the user picks the days and time of a load-management schedule.
 * newInstance must set progress, smartDevice, schedule and mode before the view is created,
 * because onCreateView builds the coordinator from them. initBehaviour then builds the view model
 * from that coordinator. Day changes arrive through the week-days listener and time changes
 * through updateTime. Each change writes into the shared schedule and re-checks whether the
 * continue button may be enabled. On continue, the device and the edited schedule go to the
 * coordinator.
 */
package com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.etc.loadmanagement.ETCAdapter
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleCoordinator
import com.valretro.app.coordinator.logged.etc.loadmanagement.ETCLoadManagementScheduleModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class ETCLoadManagementScheduleTimingFragment : BaseFlowFragment<ETCLoadManagementScheduleTimingViewModel>(),
    ETCLoadManagementScheduleTimingListener {

    // The lambda reads coordinator only when it runs, so cancelling before onCreateView has
    // assigned it throws.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.load_management_setup_schedule_cancel_message
    lateinit var coordinator: ETCLoadManagementScheduleTimingNavigationCoordinator
    lateinit var smartDevice: SmartDeviceModel
    lateinit var schedule: LoadManagementScheduleModel
    lateinit var mode: ETCLoadManagementScheduleModeEnumModel

    // Created eagerly so initViews can attach it; its items are filled in initBehaviour.
    var adapter: ETCAdapter = ETCAdapter()

    lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The progress model is handed to the coordinator so it shares the same flow progress the
        // fragment shows.
        coordinator = ETCLoadManagementScheduleCoordinator(activity as BaseActivity, smartDevice, schedule, mode).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        val context = general_fragment_progress_with_recyclerview_recyclerview.context
        val decorator = GeneralItemDecorator(context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(decorator)
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        setupProgressView()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Needs coordinator, so onCreateView must have run before this.
        viewModel = ETCLoadManagementScheduleTimingViewModel(schedule, coordinator, this, general_fragment_progress_with_recyclerview_progress.observeContinueChanges)
        adapter.items = viewModel.items
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // Tells the recycler whether there is anything to list; an empty items list counts as no
        // content.
        general_fragment_progress_with_recyclerview_recyclerview.hasContent(viewModel.items.isNotEmpty())

        // Each continue event hands the device and the schedule, as edited so far, to the
        // coordinator.
        viewModel.observeContinueChanges.subscribe {
            coordinator.didSetupScheduleTiming(smartDevice, schedule)
        }
    }

    private fun setupProgressView() {
        // Starts disabled; validateNextButton below enables it only if the schedule already has a
        // time and days.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)
        // INVISIBLE hides the back button but keeps its space in the layout.
        general_fragment_progress_with_recyclerview_progress.setLeftButtonVisibility(View.INVISIBLE)
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        validateNextButton()
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        // The selected list replaces the schedule's days outright.
        schedule.dayTypes = selectedDays

        validateNextButton()
    }

    fun updateTime(hours: Int, minutes: Int) {
        schedule.hours = hours
        schedule.minutes = minutes
        // Writes into the shared schedule, then gives it to the view model; notifyDataSetChanged
        // then redraws every row with the new time.
        viewModel.updateTime(schedule)

        adapter.notifyDataSetChanged()

        validateNextButton()
    }

    private fun validateNextButton() {
        // Only null is checked, so an empty day list counts as set. Example: hours 7, minutes 30
        // and dayTypes null gives false.
        val isValid = schedule.hours != null && schedule.minutes != null && schedule.dayTypes != null

        general_fragment_progress_with_recyclerview_progress.enableRightButton(isValid)
    }

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel, smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel?, mode: ETCLoadManagementScheduleModeEnumModel) = ETCLoadManagementScheduleTimingFragment().apply {
            this.progress = progress
            this.smartDevice = smartDevice
            // With no schedule given, a new active one is made whose localId is a random number
            // from 1 to 1000.
            this.schedule = schedule ?: LoadManagementScheduleModel(localId = (1..1000).shuffled().first(), active = true)
            this.mode = mode
        }
    }
}
