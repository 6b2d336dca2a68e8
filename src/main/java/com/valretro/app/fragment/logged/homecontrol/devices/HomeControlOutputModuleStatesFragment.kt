/*
 * Shows the states of one output module control as a card list and sends the edited states to the
 * API when the user leaves. newInstance stores the control, initViews wires the list, and
 * initBehaviour builds the view model from that control and fills the adapter with its items.
 * While the view model reports changes, Back and Up both go through saveStates and consume the
 * press. The screen then closes from the API callback, on success or on failure.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateOutputModuleOutput
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.EditInputModuleInputItemDecorator
import com.valretro.app.viewmodel.homecontrol.devices.HomeControlOutputModuleStatesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class HomeControlOutputModuleStatesFragment : BaseValretroFragment() {

    companion object {
        val TAG: String = HomeControlOutputModuleStatesFragment.toString()

        /**
         * The control is set as a property, not through arguments. The generated state saver keeps
         * it across recreation, and it must be set before initBehaviour reads it.
         */
        fun newInstance(control: OutputModuleControlModel): HomeControlOutputModuleStatesFragment {
            return HomeControlOutputModuleStatesFragment().apply {
                this.control = control
            }
        }
    }

    lateinit var viewModel: HomeControlOutputModuleStatesViewModel
    lateinit var control: OutputModuleControlModel

    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_control_output_module_states, container, false)
    }

    override fun initViews() {
        super.initViews()

        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_output_module_states_list).adapter =
                adapter
        linearLayoutManager = LinearLayoutManager(activity)
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_output_module_states_list).layoutManager =
                linearLayoutManager
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_output_module_states_list).addItemDecoration(
            EditInputModuleInputItemDecorator(requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_output_module_states_list).context)
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Needs both the view and control: the view model is built from control, and the list is
        // found through requireView.
        viewModel = HomeControlOutputModuleStatesViewModel(context, control)
        // The item list is replaced as a whole, so the entire list is refreshed rather than single
        // rows.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
        requireView().findViewById<GenericRecyclerView>(R.id.fragment_home_control_output_module_states_list)
                .hasContent(viewModel.items.isNotEmpty())
    }

    override fun onBackPressed(): Boolean {
        // Returning true consumes the press before the save finishes, and leaving happens later in
        // the saveStates callbacks. If isValid() fails, nothing is sent and the screen stays.
        return if (viewModel.shouldUpdate) {
            saveStates()
            return true
        } else {
            false
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        return if (viewModel.shouldUpdate) {
            saveStates()
            return true
        } else {
            false
        }
    }

    private fun saveStates() {
        if (viewModel.isValid()) {
            // The request takes the serialNumber and id of control, passed through safeLet,
            // together with the active service location's id and the whole control.
            // bindToLifecycle ties the subscription to this fragment's lifecycle, so its callbacks
            // stop once the fragment is torn down.
            safeLet(control.serialNumber, control.id) { serialNumber, id ->
                ValretroApi.instance.updateOutputModuleOutput(ValretroPreferenceModel.activeServiceLocation.id, serialNumber, id, control)
                    .bindToLifecycle(this)
                    .subscribe({
                        (activity as BaseActivity).goBack()
                    }, { error ->
                        // The screen is left on failure as well, as the back press asked; the
                        // snackbar tells that the states were not saved.
                        (activity as BaseActivity).goBack()
                        // view is read after goBack and may already be null, in which case no
                        // snackbar is shown.
                        view?.let { showSnackBar(error, it, R.string.home_control_detail_output_module_update_error, duration = Snackbar.LENGTH_SHORT) }
                    })
            }
        }
    }
}
