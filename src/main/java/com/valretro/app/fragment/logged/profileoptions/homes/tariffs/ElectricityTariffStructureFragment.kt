/*
 * Shows the electricity tariff structure of one service location as a list, loaded from the API.
 * initBehaviour fetches the tariffs. restoreToDefaults (after the user confirms) and
 * completeStructure send changes. Every successful response builds a fresh view model, feeds its
 * items to the same adapter and redraws the whole list. All requests are bound to the fragment
 * lifecycle. serviceLocation must be set through newInstance before the view is created, because
 * the coordinator is built from it.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.tariffs.ElectricityTariffStructureAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.completeStructuredTariff
import com.valretro.app.service.api.method.getStructuredTariffs
import com.valretro.app.service.api.method.revertStructuredTariff
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.ElectricityTariffStructureViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_electricity_tariff_structure.*

class ElectricityTariffStructureFragment : BaseValretroFragment(), ElectricityTariffStructureListener {

    companion object {
        val TAG: String = this.toString()

        fun newInstance(serviceLocation: ServiceLocationModel): ElectricityTariffStructureFragment {
            val fragment = ElectricityTariffStructureFragment()
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    // Replaced on every successful response and set only there. Because it is lateinit, reading it
    // before the first response, for example in completeStructure, throws
    // UninitializedPropertyAccessException.
    lateinit var viewModel: ElectricityTariffStructureViewModel
    // Built in onCreateView and handed to every new view model, so navigation from list items goes
    // through it.
    lateinit var coordinator: ElectricityTariffStructureNavigationCoordinator
    @State
    lateinit var serviceLocation: ServiceLocationModel

    private lateinit var linearLayoutManager: LinearLayoutManager
    // Created together with the fragment, so initViews can read its item count before any data has
    // arrived.
    private var adapter = ElectricityTariffStructureAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs serviceLocation already set and the hosting activity to be a BaseActivity,
        // otherwise the cast throws.
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_electricity_tariff_structure, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The initial view state depends on whether the adapter holds more than one item. On a
        // first creation it is empty, so this passes false.
        fragment_electricity_tariffs_structure_list.initViewState(adapter.items.size > 1)

        fragment_electricity_tariffs_structure_list.setAdapter(adapter)
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_electricity_tariffs_structure_list.setLayoutManager(linearLayoutManager)
        val itemDecorator = TariffsDividerItemDecorator(fragment_electricity_tariffs_structure_list.context)
        fragment_electricity_tariffs_structure_list.addItemDecoration(itemDecorator)
        fragment_electricity_tariffs_structure_list.setLoaderView(fragment_electricity_tariffs_structure_list_loader)
        fragment_electricity_tariffs_structure_list.setErrorView(fragment_electricity_tariffs_structure_error)
        // The retry button repeats the whole fetch, including the loading state.
        fragment_electricity_tariffs_structure_error.setErrorButtonOnClickListener { initBehaviour() }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The loading state is shown before the request and is replaced when the list receives
        // content or an error.
        fragment_electricity_tariffs_structure_list.isLoading(true)

        ValretroApi.instance.getStructuredTariffs(serviceLocation)
                .bindToLifecycle(this@ElectricityTariffStructureFragment)
                .subscribe({
                    // A response that arrives after the fragment is detached is dropped, so no
                    // view model is built without a context.
                    if (isAdded) {
                        // The new view model gets this fragment as its listener, so its actions
                        // call back into restoreToDefaults and completeStructure.
                        viewModel = ElectricityTariffStructureViewModel(context, this, coordinator, it)
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()

                        // An empty item list is reported as no content rather than as an error.
                        fragment_electricity_tariffs_structure_list.hasContent(viewModel.items.isNotEmpty())
                    }
                }, {
                    it.printStackTrace()
                    // The error goes to the list, which shows the error view and its retry button.
                    fragment_electricity_tariffs_structure_list.error(it)
                })
    }

    override fun restoreToDefaults() {
        // The revert request is sent only on the positive answer. Cancelling does nothing.
        showAlertDialog(
                R.string.tariffs_electricity_structure_restore_defaults_message,
                positiveMethod = {
                    ValretroApi.instance.revertStructuredTariff(serviceLocation)
                            .bindToLifecycle(this@ElectricityTariffStructureFragment)
                            .subscribe({
                                // The reverted structure returned by the API replaces the current
                                // one in the same way as a fresh load.
                                viewModel = ElectricityTariffStructureViewModel(context, this, coordinator, it)
                                adapter.items = viewModel.items
                                adapter.notifyDataSetChanged()

                                fragment_electricity_tariffs_structure_list.hasContent(viewModel.items.isNotEmpty())
                            }, { error ->
                                view?.let {
                                    showSnackBar(
                                            error,
                                            it,
                                            R.string.tariffs_electricity_structure_restore_defaults_error_message,
                                            duration = Snackbar.LENGTH_SHORT
                                    )
                                }
                            })
                },
                negativeMethod = {}
        )
    }

    override fun completeStructure() {
        // A null tariff from the view model means nothing is sent. The request uses the
        // service location this fragment was opened for.
        viewModel.structuredTariff?.let { tariff ->
            ValretroApi.instance.completeStructuredTariff(serviceLocation, tariff)
                    .bindToLifecycle(this@ElectricityTariffStructureFragment)
                    .subscribe({
                        // A successful response replaces the view model and the list exactly like
                        // a load. A failure leaves the current list untouched and only shows a
                        // snackbar.
                        viewModel = ElectricityTariffStructureViewModel(context, this, coordinator, it)
                        adapter.items = viewModel.items
                        adapter.notifyDataSetChanged()

                        fragment_electricity_tariffs_structure_list.hasContent(viewModel.items.isNotEmpty())
                    }, { error ->
                        view?.let {
                            showSnackBar(
                                    error,
                                    it,
                                    R.string.tariffs_electricity_structure_complete_error_message,
                                    duration = Snackbar.LENGTH_SHORT
                            )
                        }
                    })
        }
    }
}
