/*
 * Shows an automation's scene as a list of cards and lets the user unlink that scene from the
 * automation. newInstance puts the AutomationModel in a field, and the state saver writes that
 * field to the Bundle and restores it. onCreateView creates the coordinator, and initViews builds
 * card items through the view model, passing in this fragment as listener. didTapDelete refuses
 * while the scene is still in use; otherwise, once the user confirms, it sends the changed
 * automation to the API and tells the coordinator when that succeeds.
 */
package com.valretro.app.fragment.logged.automation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.automations.AutomationDetailCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.automation.AutomationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateAutomation
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.viewmodel.automation.AutomationDetailSceneDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

public class AutomationDetailSceneDetailFragment : BaseValretroFragment(), AutomationDetailSceneDetailFragmentListener {

    /**
     * Set in onCreateView and called only after the unlink request succeeds.
     */
    var coordinator: AutomationDetailSceneDetailFragmentNavigationCoordinator? = null
    //region Bundle save state
    public lateinit var automation: AutomationModel
    //endregion

    @Suppress("UNUSED_PARAMETER")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        // Casting the host to BaseActivity throws if the fragment is attached to any other
        // activity.
        coordinator = AutomationDetailCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_automation_detail_scene_detail, container, false)
    }

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Created along with the fragment, so it outlives view recreation; initViews replaces its
     * items every time it runs.
     */
    private var adapter = GeneralCardAdapter()

    override fun initViews() {
        super.initViews()

        // This runs before the items are assigned below, so it reflects whatever the adapter held
        // before.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_automation_detail_scene_detail_list)!!.initViewState(!adapter.items.isEmpty())

        /* Create Layout Manager */
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_automation_detail_scene_detail_list)!!.layoutManager = linearLayoutManager

        // This fragment is passed in as the AutomationDetailSceneDetailFragmentListener that the
        // view model takes.
        val viewModel = AutomationDetailSceneDetailViewModel(automation, this)

        adapter.items = viewModel.getItems()

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_automation_detail_scene_detail_list)!!.adapter = adapter

        // Marks the list as having content however many items the view model returned.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_automation_detail_scene_detail_list)!!.hasContent(true)
    }

    override fun didTapDelete() {
        // Unlinking is refused while the scene has at least one usage, and the message lists those
        // usages. A null scene or null usages falls through to the confirmation branch.
        if(automation.scene != null && automation.scene!!.usages != null && !automation.scene!!.usages?.isEmpty()!!) {
            context?.let {
                showErrorDialog(null, String.format(it.getString(R.string.automationscene_detail_delete_warning_still_linked), automation.scene?.usagesString()))
            }
        } else {
            showAlertDialog(R.string.automationscene_detail_unlink_warning, null, {
                // Runs only after the user confirms; the update request sends the model with the
                // scene id cleared.
                automation.scene?.id = null

                // If the automation has no id, nothing is sent and the coordinator is never told.
                // bindToLifecycle ties the request to the fragment's lifecycle.
                automation.id?.let { id ->
                    ValretroApi.instance.updateAutomation(ValretroPreferenceModel.activeServiceLocation.id, id, automation)
                            .bindToLifecycle(this)
                            .subscribe({ _ ->
                                coordinator?.didDeleteAutomationScene()
                            }, { e ->
                                view?.let { v ->
                                    showSnackBar(e, v, R.string.automationscene_detail_unlink_error_message, duration = Snackbar.LENGTH_SHORT)
                                }
                            })
                }

            })
        }
    }

    companion object {
        val TAG = toString()

        /**
         * The model is assigned directly to the instance, not put in the arguments Bundle; the
         * state saver persists it.
         */
        public fun newInstance(automation: AutomationModel): AutomationDetailSceneDetailFragment {
            val fragmentModel = AutomationDetailSceneDetailFragment()
            fragmentModel.automation = automation

            return fragmentModel
        }
    }
}
