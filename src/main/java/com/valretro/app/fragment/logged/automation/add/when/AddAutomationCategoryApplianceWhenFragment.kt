/*
 * Shows a list of appliances that support scenes so the user can pick the one that triggers a new
 * automation, then hands the updated automation to the flow coordinator. onCreateView builds the
 * coordinator. initViews wires the progress header, list and error view and builds the view model.
 * initBehaviour loads appliances and listens for back presses, so initViews must run before
 * initBehaviour. Loaded appliances go into the view model, whose items feed the adapter, and a tap
 * comes back through didSelectAppliance, which writes the choice into the shared automation model.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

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
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.model.automation.AutomationAppliancenceModel
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAppliances
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.automation.add.`when`.AddAutomationCategoryApplianceWhenViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationCategoryApplianceWhenFragment : BaseFlowFragment<AddAutomationCategoryApplianceWhenViewModel>(), AddAutomationCategoryApplianceWhenListener {

    companion object {
        val TAG: String = AddAutomationCategoryApplianceWhenFragment.toString()
        /**
         * Fields are set straight on the instance, and automation is lateinit, so a fragment built
         * any other way fails when initViews reads it. Passing a null flowType replaces the
         * DEFAULT value.
         */
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel, flowType: AutomationFlowTypeEnumModel?): AddAutomationCategoryApplianceWhenFragment {
            val fragment = AddAutomationCategoryApplianceWhenFragment()
            fragment.progress = progress
            fragment.automation = automation
            fragment.flowType = flowType
            return fragment
        }
    }

    lateinit var automation: AutomationModel
    lateinit var coordinator: AddAutomationCategoryApplianceWhenFragmentNavigationCoordinator
    private lateinit var linearLayoutManager: LinearLayoutManager

    var flowType: AutomationFlowTypeEnumModel? = AutomationFlowTypeEnumModel.DEFAULT

    private var adapter = GeneralCardAdapter()

    private var backChangesDisposable: Disposable? = null

    override val cancelTextResId: Int =
        R.string.output_module_add_cancel_message
    // Reads coordinator, which only exists after onCreateView, so a cancel before then throws.
    override val cancelMethod: (() -> Unit) = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built on each view creation and given the same progress model the
        // header shows.
        coordinator = AddAutomationCoordinator(activity as BaseActivity,
            flowType).also { addAutomationCoordinator ->
            addAutomationCoordinator.addAutomationProgress = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model gets this fragment as its selection listener, the automation to fill, and
        // the progress header's back-change stream.
        viewModel =
            AddAutomationCategoryApplianceWhenViewModel(this, automation, general_fragment_progress_with_recyclerview_progress.observeBackChanges)

        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.GONE)

        linearLayoutManager = LinearLayoutManager(activity)

        general_fragment_progress_with_recyclerview_recyclerview.apply {
            layoutManager = this@AddAutomationCategoryApplianceWhenFragment.linearLayoutManager
            addItemDecoration(GeneralItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context, dividerResId = R.drawable.list_item_divider_transparent))
        }

        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_error.apply {
            setTitleResId(R.string.automation_category_appliance_when_error_title)
            setMessageResId(R.string.automation_category_appliance_when_error_content)
            setButtonResId(R.string.automation_category_appliance_when_error_button)
            // Retry reruns initBehaviour, which repeats the appliance request and replaces the
            // back subscription.
            setErrorButtonOnClickListener(View.OnClickListener {
                initBehaviour()
            })
        }

        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ends the request with the fragment's lifecycle, so a late response does
        // not reach a view that is gone.
        ValretroApi.instance.getAppliances()
            .bindToLifecycle(this)
            .subscribe({ appliances ->
                viewModel.run {
                    // Keeps only appliances with supportsScenes and orders them by name, so C
                    // (scenes), A (no scenes), B (scenes) becomes B, C.
                    this.appliances =
                        appliances.filter { appliance ->
                            appliance.supportsScenes
                        }.sortedBy { appliance ->
                            appliance.name
                        }

                    // Inside run, items resolves against the view model first. The whole list is
                    // replaced, so the adapter is told the full data set changed.
                    adapter.items = items
                    adapter.notifyDataSetChanged()
                }
            }, { error ->
                view?.findViewById<GenericRecyclerView>(R.id.general_fragment_progress_with_recyclerview_recyclerview)?.error(error)
            })

        // Disposing the earlier subscription keeps a retry from adding a second listener that
        // would call goBack twice.
        backChangesDisposable?.dispose()
        backChangesDisposable = viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    // Overwrites the appliance on the shared automation with this one's id, name and type, then
    // passes that same object to the coordinator, so later steps see the change.
    override fun didSelectAppliance(appliance: ApplianceModel) {
        automation.run {
            this.appliance = AutomationAppliancenceModel(appliance.id, appliance.name, appliance.type)
            coordinator.didTapNextOnCategoryApplianceWhen(this)
        }
    }

}
