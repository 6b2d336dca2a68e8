/*
 * Shows the schedule step of the add-automation flow as a recycler list of cards under a progress
 * header. The cards are built by the view model from the automation. onCreateView builds the
 * coordinator and makes sure a schedule object exists. initViews wires the list, and initBehaviour
 * creates the view model and forwards back and continue taps to the coordinator. Time and weekday
 * updates write into the shared automation, rebuild the items and recheck whether continue may be
 * enabled.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationScheduleModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryScheduleWhenViewModel

/**
 * Passes itself to the view model as listener, so day changes come back through didUpdateWeekDays.
 */
class AddAutomationCategoryScheduleWhenFragment :
    BaseFlowFragment<AddAutomationCategoryScheduleWhenViewModel>(),
    AddAutomationCategoryScheduleWhenListener {

    @State
    lateinit var automation: AutomationModel

    /**
     * Passed unchanged to the coordinator; it can still be null if the caller passes null, despite
     * the DEFAULT initial value.
     */
    @State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    /**
     * Not saved state: it is rebuilt in onCreateView on every view creation, so cancelMethod and
     * the subscriptions only work after that point.
     */
    lateinit var coordinator: AddAutomationCategoryScheduleWhenFragmentNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager

    private var adapter = GeneralCardAdapter()

    companion object {
        val TAG: String = this.toString()

        // Sets the inherited progress and both state fields on a fresh fragment before it is
        // attached.
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel, flowType: AutomationFlowTypeEnumModel?) =
            AddAutomationCategoryScheduleWhenFragment().apply {
                this.progress = progress
                this.automation = automation
                this.flowType = flowType
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Gives the coordinator this step's progress model along with the flow type.
        this.coordinator = AddAutomationCoordinator(activity as BaseActivity, flowType).apply {
            addAutomationProgress = progress
        }

        // Later updates write hours, minutes and days through schedule?., which would do nothing
        // on a null schedule, so an empty one is created here.
        if (automation.schedule == null) {
            automation.schedule = AutomationScheduleModel()
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    /**
     * The lambda reads coordinator only when invoked, which is after onCreateView has assigned it.
     */
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    override fun initViews() {
        super.initViews()
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).adapter = adapter
        // Starts disabled; validateNextButton at the end of this method enables it if the schedule
        // is already complete.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(false)
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).layoutManager = linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).addItemDecoration(
            AddAutomationDividerItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).context))
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(
            progress)
        requireView().findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview).setErrorView(
            requireView().findViewById<RecyclerErrorView>(R.id.general_fragment_progress_with_recyclerview_error))
        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Receives the progress view's back and continue streams; it must exist before its items
        // are read into the adapter below.
        viewModel =
            AddAutomationCategoryScheduleWhenViewModel(automation,
                                                       this,
                                                       coordinator,
                                                       requireView().findViewById<GenericProgressView>(
                                                           R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
                                                       requireView().findViewById<GenericProgressView>(
                                                           R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges)
        // The whole list is replaced, so a full refresh is used rather than item-level
        // notifications.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).updateWithGenericProgressViewContent(
            progress)

        // With ?., nothing is subscribed if the view model exposes no back stream.
        viewModel.observeBackChanges?.subscribe { coordinator.goBack() }

        // Hands on the automation carrying the schedule filled in on this screen.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnCategoryScheduleWhen(automation) }
    }

    /**
     * Stores a chosen time, then repeats the same rebuild, refresh and validation sequence as
     * didUpdateWeekDays.
     */
    fun updateTime(hours: Int, minutes: Int) {
        automation.schedule?.hours = hours
        automation.schedule?.minutes = minutes

        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    /**
     * Enabled only when hours, minutes and days are all non-null; e.g. 7:30 with days still null
     * leaves it off, and it turns on once a day list, even an empty one, is stored.
     */
    private fun validateNextButton() {
        val finalState: Boolean = !(automation.schedule?.hours == null || automation.schedule?.minutes == null || automation.schedule?.days == null)
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).enableRightButton(finalState)
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        // Stores the list as given, replacing any earlier selection.
        automation.schedule?.days = selectedDays

        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

}
