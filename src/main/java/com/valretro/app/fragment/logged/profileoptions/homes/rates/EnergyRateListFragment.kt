/*
 * Shows the energy rates of one service location in a list that has loader, empty and error
 * states. newInstance sets the location, and the @State annotation with the generated saver keeps
 * it across recreation. onAttach builds the navigation coordinator from the host activity.
 * initViews wires the adapter, layout manager, divider and state views. initBehaviour requests the
 * rates and builds a view model whose items fill the adapter.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getRates
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.rates.EnergyRateListViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class EnergyRateListFragment : BaseValretroFragment() {

    companion object {
        val TAG = EnergyRateListFragment.toString()

        fun newInstance(serviceLocation: ServiceLocationModel): EnergyRateListFragment {
            val fragment = EnergyRateListFragment()
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    lateinit var coordinator: EnergyRateNavigationCoordinator
    lateinit var viewModel: EnergyRateListViewModel
    /**
     * This must be set, either by newInstance or by restore, before initBehaviour reads it;
     * otherwise the lateinit access throws UninitializedPropertyAccessException.
     */
    @State lateinit var serviceLocation: ServiceLocationModel
    /**
     * The adapter is created with the fragment, not the view, so initViews can attach it before
     * any data arrives and it keeps its items if only the view is rebuilt.
     */
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a BaseActivity; any other host, or none, makes this cast throw.
        val activity = activity as BaseActivity
        // This is assigned to the interface type, so MyHomesCoordinator must implement
        // EnergyRateNavigationCoordinator; initBehaviour later hands it to the view model.
        coordinator = MyHomesCoordinator(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_energy_rate, container, false)

    override fun initViews() {
        super.initViews()

        // The flag is true only when the adapter already holds two or more items; a new fragment
        // starts with whatever GeneralListItemAdapter holds by default.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).initViewState(adapter.items.size > 1)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).setAdapter(adapter)
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).setLayoutManager(linearLayoutManager)
        // Both retry buttons show the loader and run initBehaviour again, so each press starts a
        // new request and subscription.
        view!!.findViewById<RecyclerEmptyView>(R.id.fragment_energy_rate_list_empty).setButtonOnClickListener(View.OnClickListener {
            view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).isLoading(true)
            initBehaviour()
        })
        view!!.findViewById<RecyclerErrorView>(R.id.fragment_energy_rate_list_error).setErrorButtonOnClickListener(View.OnClickListener {
            view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).isLoading(true)
            initBehaviour()
        })

        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list)
                .addItemDecoration(GeneralItemDecorator(
                        context = view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).context,
                        dividerResId = R.drawable.list_item_divider_transparent
                ))
        // Registers the loader, error and empty views with the list, which later receives
        // isLoading, hasContent and error calls.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).setLoaderView(view!!.findViewById<ValretroProgressView>(R.id.fragment_energy_rate_list_loader))
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).setErrorView(view!!.findViewById<RecyclerErrorView>(R.id.fragment_energy_rate_list_error))
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).setEmptyView(view!!.findViewById<RecyclerEmptyView>(R.id.fragment_energy_rate_list_empty))
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // bindToLifecycle ends the subscription at the matching lifecycle event, so callbacks stop
        // arriving once the fragment goes away.
        ValretroApi.instance.getRates(serviceLocation)
                .bindToLifecycle(this)
                .subscribe({ rates ->
                    viewModel = EnergyRateListViewModel(serviceLocation, rates, coordinator)
                    // The item list is replaced whole and notifyDataSetChanged redraws every row.
                    // For example, zero rates give hasContent(false) below.
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).hasContent(!viewModel.items.isEmpty())
                }, { throwable: Throwable ->
                    view!!.findViewById<GenericRecyclerView>(R.id.fragment_energy_rate_list).error(throwable)
                })
    }
}
