/*
 * Shows one automation's details as a recycler list, loaded either by automation id or, when that
 * is null, by scene id, where the first automation returned is used. Each successful load or
 * update is handed to the view model, and the adapter then shows the view model's items. A failed
 * load switches the list to its error view, whose button reruns the same load. Order matters: the
 * coordinator is made in onCreateView, and initViews then builds the view model from it, so the
 * loads below depend on both. Delete and update requests go through the API and end in a
 * coordinator callback or a snackbar.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.automation.AutomationAdapter
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.deleteAutomation
import com.valretro.app.service.api.method.getAutomation
import com.valretro.app.service.api.method.getAutomationsByAutomationSceneId
import com.valretro.app.service.api.method.updateAutomation
import com.valretro.app.service.geofence.GeofenceManager
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.recyclerview.decoration.AutomationDetailDividerItemDecorator
import com.valretro.app.viewmodel.automation.AutomationDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_automation_detail.*

class AutomationDetailFragment: BaseValretroFragment(), AutomationDetailListener {

    // The factories below set at most one of these two ids; if both are null, initBehaviour loads
    // nothing and the list stays empty.
    var automationId: String? = null
    var automationSceneId: String? = null

    // Assigned in onCreateView and also passed to the view model, so it must be set before
    // initViews runs.
    lateinit var coordinator: AutomationDetailFragmentNavigationCoordinator
    lateinit var viewModel: AutomationDetailViewModel

    // Created once per fragment instance; initViews attaches it to the list and handleResponse
    // fills it.
    private val adapter: AutomationAdapter = AutomationAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        val TAG = toString()
        fun newInstance(automationId: String?) = AutomationDetailFragment().apply {
            this.automationId = automationId
        }

        fun newInstanceWithAutomationSceneId(automationSceneId: String?) = AutomationDetailFragment().apply {
            this.automationSceneId = automationSceneId
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        coordinator = AutomationDetailCoordinator(
            activity as BaseActivity,
            automationId
        )
        return inflater.inflate(R.layout.fragment_automation_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_automation_detail_list.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_automation_detail_list.layoutManager = linearLayoutManager

        // The retry button reruns the whole load choice in initBehaviour, not just the request
        // that failed.
        fragment_automation_detail_list_error.setErrorButtonOnClickListener { initBehaviour() }
        fragment_automation_detail_list.setErrorView(fragment_automation_detail_list_error)

        val dividerItemDecoration = AutomationDetailDividerItemDecorator(fragment_automation_detail_list.context)
        fragment_automation_detail_list.addItemDecoration(dividerItemDecoration)

        // Passes this fragment as the listener, so the view model's delete, update and rebuild
        // callbacks come back to the overrides below.
        viewModel = AutomationDetailViewModel(activity?.applicationContext, this, coordinator)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The automation id wins: if both ids are set, only the id lookup runs.
        automationId?.let { id ->
            loadAutomationByAutomationId(id)
        } ?: run {
            automationSceneId?.let {
                loadAutomationByAutomationSceneId(it)
            }
        }
    }

    private fun loadAutomationByAutomationId(id: String) {
        // bindToLifecycle ties the request to this fragment's lifecycle, so results are not
        // delivered to a view that is gone.
        ValretroApi.instance.getAutomation(ValretroPreferenceModel.getActiveServiceLocation().id, id).bindToLifecycle(this).subscribe({ automation ->
            handleResponse(automation)
        }, { error ->
            fragment_automation_detail_list.error(error)
        })
    }

    private fun loadAutomationByAutomationSceneId(automationSceneId: String) {
        // An empty result list shows nothing and does not trigger the error view, so the list
        // keeps whatever state it had.
        ValretroApi.instance.getAutomationsByAutomationSceneId(ValretroPreferenceModel.getActiveServiceLocation().id, automationSceneId).bindToLifecycle(this).subscribe({ automations ->
            automations.firstOrNull()?.let { automation ->
                handleResponse(automation)
            }
        }, { error ->
            error.printStackTrace()
            fragment_automation_detail_list.error(error)
        })
    }

    // Shared success path for both loads: title, then view model, then adapter, then the content
    // or empty state.
    private fun handleResponse(automation: AutomationModel) {
        updateToolbarTitle(title = automation.name)

        viewModel.automation = automation

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        // With zero items, hasContent(false) leaves the list in its empty state rather than
        // showing rows.
        fragment_automation_detail_list.hasContent(viewModel.items.size > 0)
    }

    // Nothing is deleted until the dialog is confirmed, and an automation with a null id makes the
    // confirm button do nothing.
    override fun didTapDeleteAutomation(automation: AutomationModel) {
        showAlertDialog(
            messageId = R.string.automation_detail_delete_message,
            positiveMethod = {
                automation.id?.let { id ->

                    ValretroApi.instance.deleteAutomation(
                        serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                        automationId = id
                    ).bindToLifecycle(this).subscribe({
                        // Only location automations have a geofence, and it is removed only after
                        // the server delete succeeds.
                        if (automation.type == AutomationTypeEnumModel.LOCATION) {
                            // If the fragment is detached when the response arrives, context is
                            // null and the geofence removal is skipped.
                            context?.let { context ->
                                val geofenceManager = GeofenceManager(context)
                                val serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id
                                geofenceManager.removeAutomationGeofence(
                                    serviceLocationId = serviceLocationId,
                                    automationId = automation.id,
                                    sceneId = automation.scene?.id
                                )
                            }
                        }

                        // Runs for every successful delete, whether or not a geofence was removed.
                        coordinator.didDeleteAutomation()

                    },
                    { error ->
                        view?.let { view ->
                            showSnackBar(
                                e = error,
                                view = view,
                                messageResId = R.string.automation_detail_delete_message_error,
                                duration = -1
                            )
                        }
                    })
                }
            },
            negativeMethod = {}
        )
    }

    override fun updateAutomation(automation: AutomationModel) {
        automation.id?.let {
            ValretroApi.instance.updateAutomation(
                serviceLocationId = ValretroPreferenceModel.getActiveServiceLocation().id,
                automationId = it,
                automation = automation
            ).bindToLifecycle(this).subscribe({ updatedAutomation ->
                viewModel.automation = updatedAutomation
                // The list is replaced with items built from the server's response, not from the
                // object that was sent.
                adapter.items = viewModel.items
                adapter.notifyDataSetChanged()
                updateToolbarTitle(title = automation.name)

            }, { error ->
                view?.let { view ->
                    showSnackBar(
                        e = error,
                        view = view,
                        messageResId = R.string.automation_detail_details_name_error,
                        duration = -1
                    )
                }
            })
        }
    }

    // Regenerates the view model's rows and then redraws the whole list.
    override fun rebuild() {
        viewModel.rebuild()
        adapter.notifyDataSetChanged()
    }

}
