/*
 * Hosts the add-automation step where the user sets an excess-power trigger: watts, duration in
 * minutes, weekdays, and a start and end time. Each value is written straight into the shared
 * AutomationModel. onCreateView builds the coordinator and fills in an empty excessAvailable,
 * initViews builds the view model that supplies the form items, and initBehaviour routes the
 * progress bar's back and continue events to the coordinator. Each listener callback and
 * updateTime writes one field, then rechecks whether continue may be enabled.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.coordinator.logged.automations.AutomationFlowTypeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationWhenExcessAvailable
import com.valretro.app.model.automation.AutomationWhenExcessAvailableTimeModel
import com.valretro.app.model.homecontrol.DayEnumModel
import com.valretro.app.util.DateTimeUtils
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryExcessAvailableWhenViewModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationCategoryExcessAvailableWhenFragment :
    BaseFlowFragment<AddAutomationCategoryExcessAvailableWhenViewModel>(),
    AddAutomationCategoryExcessAvailableListener {

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    companion object {

        val TAG = AddAutomationCategoryExcessAvailableWhenFragment.toString()

        /**
         * Sets the properties that onCreateView reads; automation is lateinit, so it must be set
         * here (or restored) before the view is created.
         */
        fun newInstance(
            progress: GenericProgressModel,
            automation: AutomationModel,
            flowType: AutomationFlowTypeEnumModel?
        ) = AddAutomationCategoryExcessAvailableWhenFragment().apply {
            this.progress = progress
            this.automation = automation
            this.flowType = flowType
        }
    }

    // The lambda reads coordinator only when it runs, and coordinator is assigned in onCreateView,
    // so cancel must not fire before the view exists.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var coordinator: AddAutomationCategoryExcessAvailableWhenFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var automation: AutomationModel
    // Defaults to DEFAULT, but newInstance overwrites it, possibly with null; the value is passed
    // unchanged to the coordinator.
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT
    private val adapter = GeneralCardAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new coordinator is built each time the view is created and is given this step's
        // progress model as addAutomationProgress.
        coordinator = AddAutomationCoordinator(
            (activity as BaseActivity),
            flowType
        ).also {
            it.addAutomationProgress = progress
        }

        // Initialize excessAvailable if it's null
        if (automation.excessAvailable == null) {
            // Creating start and end as well lets the later ?.start?.hours and ?.end?.hours writes
            // in updateTime take effect; if they were null, those writes would be skipped
            // silently.
            automation.excessAvailable = AutomationWhenExcessAvailable()
            automation.excessAvailable?.start = AutomationWhenExcessAvailableTimeModel()
            automation.excessAvailable?.end = AutomationWhenExcessAvailableTimeModel()
        }

        return inflater.inflate(
            R.layout.general_fragment_progress_with_recyclerview,
            container, false
        )
    }

    override fun initViews() {
        super.initViews()
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        // The continue button starts disabled; validateNextButton at the end of initViews turns it
        // on only when every value is set.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)
        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(
            AddAutomationDividerItemDecorator(context = general_fragment_progress_with_recyclerview_recyclerview.context)
        )
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(
            general_fragment_progress_with_recyclerview_error
        )

        // initViewModel must run after the progress view is set up, because it hands that view's
        // back and continue streams to the view model; validateNextButton then reflects any values
        // already present in automation.
        initViewModel()
        validateNextButton()
    }

    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()

        // Both subscriptions read viewModel, so initViewModel must already have run; the returned
        // subscriptions are not kept, hence the CheckResult suppression.
        viewModel.observeBackChanges.subscribe {
            coordinator.goBack()
        }
        viewModel.observeContinueChanges.subscribe {
            // The automation passed on holds everything entered on this step, because the
            // callbacks below write into it directly.
            coordinator.didTapNextOnCategoryExcessAvailableWhen(automation)
        }

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(
            progress
        )
    }

    private fun initViewModel() {
        // The view model receives this fragment, which implements the listener whose update
        // methods follow.
        viewModel =
            AddAutomationCategoryExcessAvailableWhenViewModel(
                automation,
                coordinator,
                this,
                general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                general_fragment_progress_with_recyclerview_progress.observeContinueChanges
            )

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }

    private fun validateNextButton() {
        // Enabled only when excessAvailable exists and all seven values are set; e.g. with
        // everything filled but end minutes null it stays off, and a null excessAvailable gives
        // false.
        val shouldEnable = automation.excessAvailable?.let { excessAvailable ->
            excessAvailable.numberOfWatts != null &&
                    excessAvailable.durationMinutes != null &&
                    excessAvailable.days != null &&
                    excessAvailable.start?.hours != null &&
                    excessAvailable.start?.minutes != null &&
                    excessAvailable.end?.hours != null &&
                    excessAvailable.end?.minutes != null
        } ?: false

        general_fragment_progress_with_recyclerview_progress.enableRightButton(
            shouldEnable
        )
    }

    override fun updateNumberOfWatts(watts: Int) {
        // The ?. write is skipped when excessAvailable is null, a case onCreateView prevents.
        automation.excessAvailable?.numberOfWatts = watts
        validateNextButton()
    }

    override fun updateNumberOfMinutes(minutes: Int) {
        automation.excessAvailable?.durationMinutes = minutes
        validateNextButton()
    }

    override fun didUpdateWeekDays(selectedDays: List<DayEnumModel>) {
        automation.excessAvailable?.days = selectedDays
        validateNextButton()
    }

    fun updateTime(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
        // Stays -1 when type is null, so only the rebuild below runs and no single item is
        // refreshed.
        var itemIndex = -1
        when (type) {
            // The start time is stored without checking it against any end time already set.
            TimeTypeEnumModel.BEGIN -> {
                // Always update begin time
                automation.excessAvailable?.start?.hours = hours
                automation.excessAvailable?.start?.minutes = minutes

                // Find the begin time input field in the items list
                viewModel.items.apply {
                    val inputModel =
                        filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == AddAutomationCategoryExcessAvailableWhenViewModel.TAG_BEGIN_TIME }
                    itemIndex = indexOf(inputModel as GeneralItemViewModel)
                }
            }
            TimeTypeEnumModel.END -> {
                // An end time is kept only when the start string is not greater than the end
                // string, so equal times pass; an end earlier than the start clears the end and
                // shows the error.
                if ((DateTimeUtils.getHourAndMinuteString(
                        automation.excessAvailable?.start?.hours,
                        automation.excessAvailable?.start?.minutes
                    ) <= (DateTimeUtils.getHourAndMinuteString(hours, minutes)))
                ) {
                    // Valid end time - update
                    automation.excessAvailable?.end?.hours = hours
                    automation.excessAvailable?.end?.minutes = minutes
                } else {
                    // Reset end time
                    automation.excessAvailable?.end?.hours = null
                    automation.excessAvailable?.end?.minutes = null
                    showErrorDialog(R.string.automation_when_excess_available_end_time_error)
                }

                // Find the end time input field in the items list
                viewModel.items.apply {
                    val inputModel =
                        filterIsInstance<GeneralFormClickableItemViewModel>().firstOrNull { it.tag == AddAutomationCategoryExcessAvailableWhenViewModel.TAG_END_TIME }
                    itemIndex = indexOf(inputModel as GeneralItemViewModel)
                }
            }
            else -> {}
        }

        // The index was taken from the list before the rebuild, so refreshing that single position
        // relies on the rebuilt list keeping the same order.
        viewModel.rebuild(automation)
        adapter.items = viewModel.items
        if (itemIndex != -1) {
            adapter.notifyItemChanged(itemIndex)
        }

        validateNextButton()
    }
}
