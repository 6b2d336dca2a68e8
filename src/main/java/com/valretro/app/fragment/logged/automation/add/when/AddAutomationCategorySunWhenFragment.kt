/*
 * Screen in the add-automation flow where the user sets a sun trigger: sunrise or sunset, before
 * or after, and a number of minutes. The caller must set automation through newInstance before
 * onCreateView. onCreateView builds the coordinator and makes sure automation.sun exists, and
 * initBehaviour then builds the view model from automation and beforeAfter and subscribes to the
 * back and continue streams. Each update method changes automation or beforeAfter, rebuilds the
 * list items and re-checks the continue button. On continue, the sign of offsetMinutes is set from
 * beforeAfter before the automation goes to the coordinator.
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
import com.valretro.app.model.automation.AutomationBeforeAfterEnumModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationSunriseSunsetEnumModel
import com.valretro.app.model.automation.AutomationWhenSunModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.AddAutomationDividerItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategorySunWhenViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*
import kotlin.math.absoluteValue

class AddAutomationCategorySunWhenFragment : BaseFlowFragment<AddAutomationCategorySunWhenViewModel>(), AddAutomationCategorySunWhenListener {
    /**
     * The lambda reads coordinator only when it runs, but coordinator is assigned in onCreateView,
     * so a cancel before that throws UninitializedPropertyAccessException.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: AddAutomationCategorySunWhenFragmentNavigationCoordinator

    @State
    lateinit var automation: AutomationModel

    @State
    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    var beforeAfter: AutomationBeforeAfterEnumModel? = null
    private var adapter = GeneralCardAdapter()

    /**
     * Worked example: stored offset -30 gives BEFORE, and 0 or 15 gives AFTER; a sun object with a
     * null offset leaves beforeAfter null.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val baseActivity = activity as BaseActivity
        // The coordinator shares this fragment's progress model, and initBehaviour and
        // cancelMethod depend on it being set here.
        this.coordinator = AddAutomationCoordinator(baseActivity, flowType).apply {
            addAutomationProgress = progress
        }

        // Preload before / after accordingly
        if (automation.sun == null) {
            // we need to create the sun object
            automation.sun = AutomationWhenSunModel()
        } else {
            // we need to load the before / after accordingly
            beforeAfter = automation.sun?.offsetMinutes?.let { offsetMinutes ->
                if (offsetMinutes < 0) AutomationBeforeAfterEnumModel.BEFORE else AutomationBeforeAfterEnumModel.AFTER
            }
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        // Starts disabled; validateNextButton at the end of initViews enables it at once if all
        // three values are already filled in.
        general_fragment_progress_with_recyclerview_progress.enableRightButton(false)

        linearLayoutManager = LinearLayoutManager(activity)
        general_fragment_progress_with_recyclerview_recyclerview.layoutManager = linearLayoutManager
        val addAutomationDividerItemDecorator = AddAutomationDividerItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(addAutomationDividerItemDecorator)

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        validateNextButton()
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The fragment passes itself as the minute listener, along with the progress view's back
        // and continue streams, so this must run after initViews has bound the views.
        viewModel = AddAutomationCategorySunWhenViewModel(automation,
                beforeAfter,
                this@AddAutomationCategorySunWhenFragment,
                coordinator,
                general_fragment_progress_with_recyclerview_progress.observeBackChanges,
                general_fragment_progress_with_recyclerview_progress.observeContinueChanges)

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        // Back button
        viewModel.observeBackChanges?.subscribe { coordinator.goBack() }

        // Continue button
        viewModel.observeContinueChanges?.subscribe {
            // We need to set the minutes if we have selected BEFORE for the offset minutes on the model to become negative
            if (beforeAfter == AutomationBeforeAfterEnumModel.BEFORE) {
                // Example with BEFORE: 20 becomes -20, and -20 stays -20. Otherwise -20 becomes
                // 20. A null offset stays null in both branches.
                automation.sun?.offsetMinutes = automation.sun?.offsetMinutes?.let { it.absoluteValue * -1 }
            } else {
                automation.sun?.offsetMinutes = automation.sun?.offsetMinutes?.absoluteValue
            }
            coordinator.didTapNextOnCategorySunWhen(automation)
        }
    }

    /**
     * Stores the raw value as given; the sign is applied only when continue is tapped.
     */
    override fun updateNumberOfMinutes(numberOfMinutes: Int) {
        automation.sun?.offsetMinutes = numberOfMinutes
        validateNextButton()
    }

    /**
     * The view model is rebuilt from the current state and the adapter gets a full refresh,
     * because the shown items depend on the selection.
     */
    fun updateBeforeAfter(selected: AutomationBeforeAfterEnumModel) {
        beforeAfter = selected
        viewModel.rebuild(automation, beforeAfter)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    fun updateSunsetSunrise(selected: AutomationSunriseSunsetEnumModel) {
        // Does nothing if sun is null; onCreateView creates sun when it is missing, so after that
        // point it is present.
        automation.sun?.`when` = selected
        viewModel.rebuild(automation, beforeAfter)
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        validateNextButton()
    }

    /**
     * Continue is enabled only when the minutes, the before or after choice and the sunrise or
     * sunset choice are all non-null.
     */
    private fun validateNextButton() {
        general_fragment_progress_with_recyclerview_progress.enableRightButton(
                automation.sun?.offsetMinutes != null &&
                        beforeAfter != null &&
                        automation.sun?.`when` != null
        )
    }

    companion object {
        /**
         * This is the companion object's default toString, meaning the class name with
         * "$Companion@" and a hash code.
         */
        val TAG: String = toString()
        /**
         * The values are assigned as plain properties, not as fragment arguments, and automation
         * has to be set here before onCreateView reads it.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel, flowType: AutomationFlowTypeEnumModel?): AddAutomationCategorySunWhenFragment {
            val fragment = AddAutomationCategorySunWhenFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.flowType = flowType
            return fragment
        }
    }
}
