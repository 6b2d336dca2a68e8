/*
 * Shows the flat tariffs of one service location in a list and lets each entry lead on through a
 * navigation coordinator. newInstance stores the location, onCreateView builds a
 * TariffsCoordinator from it, initViews wires the list to the adapter, layout manager, divider,
 * loader and error views, and initBehaviour fetches the tariffs. On success a fresh view model
 * turns the tariffs into adapter items, and on failure the error view offers a retry that fetches
 * again. The location must be set before onCreateView, as reading an unset lateinit property
 * throws.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getFlatTariffs
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.TariffsOverviewViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_tariffs_overview.*

class TariffsOverviewFragment: BaseValretroFragment() {
    companion object {
        val TAG = toString()
        fun newInstance(serviceLocation: ServiceLocationModel): TariffsOverviewFragment {
            val fragment = TariffsOverviewFragment()
            fragment.serviceLocation = serviceLocation

            return fragment
        }
    }

    // region Class Variables
    private val adapter = GeneralListItemAdapter()
    // Set in onCreateView and handed to every view model built in initBehaviour, so taps on tariff
    // items navigate through it.
    lateinit var coordinator: TariffsOverviewNavigationCoordinator
    lateinit var viewModel: TariffsOverviewViewModel
    lateinit var serviceLocation: ServiceLocationModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    // endregion

    // region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation).apply {
            serviceLocation = serviceLocation
        }
        return inflater.inflate(R.layout.fragment_tariffs_overview, container, false)
    }

    override fun initViews() {
        super.initViews()

        fragment_tariffs_overview_list.initViewState(adapter.items.size > 1)

        fragment_tariffs_overview_list.setAdapter(adapter)

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_tariffs_overview_list.layoutManager = linearLayoutManager

        // Retry loading the tariffs from the error view
        fragment_tariffs_overview_list_error.setErrorButtonOnClickListener {
            // Puts the list back into its loading state before fetching again, so the loader shows
            // instead of the error.
            fragment_tariffs_overview_list.isLoading(true)
            initBehaviour()
        }

        val decorator: TariffsDividerItemDecorator = TariffsDividerItemDecorator(fragment_tariffs_overview_list.context)
        fragment_tariffs_overview_list.addItemDecoration(decorator)

        fragment_tariffs_overview_list.setLoaderView(fragment_tariffs_overview_list_loader)

        fragment_tariffs_overview_list.setErrorView(fragment_tariffs_overview_list_error)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // bindToLifecycle ties the request to the fragment's lifecycle, so the callbacks below are
        // not run after the fragment is gone.
        ValretroApi.instance.getFlatTariffs(serviceLocation = serviceLocation)
                .bindToLifecycle(this)
                .subscribe({
                    // A new view model is built on each successful load, replacing the previous
                    // one and its items.
                    viewModel = TariffsOverviewViewModel(flatTariffs = it, navigationCoordinator = coordinator)
                    adapter.items = viewModel.items
                    adapter.notifyDataSetChanged()

                    // An empty tariff list reports no content rather than an error.
                    fragment_tariffs_overview_list.hasContent(viewModel.items.isNotEmpty())
                },
                {
                    // Failures go to the list, which shows the error view registered in initViews
                    // with its retry button.
                    fragment_tariffs_overview_list.error(it)
                })
    }
    //endregion
}
