/*
 * Shows a list of automation types for the user to pick during the add-automation flow, loaded
 * from the API for the active service location. onCreateView builds the coordinator from the
 * flow's progress and automation. initViews then wires the RecyclerView, progress view and error
 * view to a view model that holds that coordinator. initBehaviour fetches the types and sends back
 * taps to the coordinator. The adapter's items are read again from viewModel.items each time the
 * view model gets new types.
 */
package com.valretro.app.fragment.logged.automation.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.automations.AddAutomationCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getAutomationTypes
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.automation.AddAutomationSelectTypeViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class AddAutomationSelectTypeFragment :
    BaseFlowFragment<AddAutomationSelectTypeViewModel>() {

    // The lambda reads coordinator only when it is called, so it works as long as onCreateView has
    // already set it.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val showCancelButton = true
    // Nullable automation for the flow, set by newInstance and kept across state saves by the
    // state saver, so onCreateView can hand it to the coordinator.
    var automation: AutomationModel? = null

    companion object {
        fun newInstance(progress: GenericProgressModel, automation: AutomationModel?): AddAutomationSelectTypeFragment {
            val fragment = AddAutomationSelectTypeFragment()
            fragment.progress = progress
            fragment.automation = automation
            return fragment
        }

        val TAG: String = AddAutomationSelectTypeFragment.toString()
    }

    private var adapter = GeneralListItemAdapter()
    // Holds the back-tap subscription so that initBehaviour can dispose the old one before
    // subscribing again.
    private var backChangesDisposable: Disposable? = null
    lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: AddAutomationSelectTypeFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built each time the view is created, with the progress and
        // automation set before initViews passes it to the view model.
        coordinator = AddAutomationCoordinator(activity as BaseActivity).also {
            it.addAutomationProgress = progress
            it.coordinatorAutomation = automation
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)

        general_fragment_progress_with_recyclerview_recyclerview.setLayoutManager(linearLayoutManager)
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter

        val itemDecorator = GeneralItemDecorator(general_fragment_progress_with_recyclerview_recyclerview.context)
        general_fragment_progress_with_recyclerview_recyclerview.addItemDecoration(itemDecorator)

        // INVISIBLE hides the right button but keeps its space in the layout.
        general_fragment_progress_with_recyclerview_progress.setRightButtonVisibility(View.INVISIBLE)
        general_fragment_progress_with_recyclerview_progress.updateWithGenericProgressViewContent(progress)

        general_fragment_progress_with_recyclerview_error.setTitleResId(R.string.add_automation_select_category_error_title)
        general_fragment_progress_with_recyclerview_error.setMessageResId(R.string.add_automation_select_category_error_content)
        general_fragment_progress_with_recyclerview_error.setButtonResId(R.string.add_automation_select_category_error_button)
        // Retry reruns the whole of initBehaviour, which fetches the types again and subscribes
        // again to back taps.
        general_fragment_progress_with_recyclerview_error.setErrorButtonOnClickListener { initBehaviour() }
        general_fragment_progress_with_recyclerview_recyclerview.setErrorView(general_fragment_progress_with_recyclerview_error)

        // The view model gets the progress view's back stream, and initBehaviour later subscribes
        // to it through viewModel.observeBackChanges.
        viewModel = AddAutomationSelectTypeViewModel(
            context = context,
            coordinator = coordinator,
            observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges
        )
        // Set the ViewModel items
        adapter.items = viewModel.items

        // Set the adapter to recycle view
        general_fragment_progress_with_recyclerview_recyclerview.adapter = adapter
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Handle request automation types
        getAutomationTypes()

        // Disposing first means only one back subscription is active when initBehaviour runs again
        // from the retry button, so a back tap calls goBack once.
        backChangesDisposable?.dispose()
        backChangesDisposable = viewModel.observeBackChanges?.subscribe {
            coordinator.goBack()
        }
    }

    // bindToLifecycle ties the request to this fragment's lifecycle, so the callbacks below stop
    // when that lifecycle ends.
    private fun getAutomationTypes() {
        ValretroApi.instance
            .getAutomationTypes(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ automationTypes ->
                val filteredTypes = automationTypes.filter { automationType -> automationType != AutomationTypeEnumModel.UNKNOWN }
                // If the API returns only UNKNOWN, the filtered list is empty, so the list shows
                // its error view with a null error and the view model keeps its earlier types.
                if (filteredTypes.isEmpty()) {
                    general_fragment_progress_with_recyclerview_recyclerview.error(null)

                    return@subscribe
                }

                // The types must be set before viewModel.items is read, because the adapter gets
                // whatever items the view model holds at that moment.
                viewModel.automationTypes = filteredTypes


                // Update the adapters data
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
            }, { error ->
                error.printStackTrace()
                // A failed request also shows the error view, whose button retries through
                // initBehaviour.
                general_fragment_progress_with_recyclerview_recyclerview.error(error)
            })


    }
}
