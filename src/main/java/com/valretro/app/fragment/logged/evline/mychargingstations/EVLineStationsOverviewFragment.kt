/*
 * Lists the charging station service locations for the active service location and lets the user
 * start a new installation. onCreateView sets a SettingsCoordinator and inflates the layout.
 * initViews wires the list's loader, error and empty views, the retry button and the floating
 * action button. initBehaviour fetches the stations and wraps them in a view model that receives
 * the coordinator. The view model's items then fill the shared adapter, and the button is shown or
 * hidden. Both install entry points check canPerformAction first and show a read-only error when
 * it is false.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.SettingsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingStationServiceLocations
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerEmptyView
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.mychargingstations.EVLineStationsOverviewViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class EVLineStationsOverviewFragment : BaseValretroFragment() {

    // region Implementation ========================================================================
    companion object {
        /**
         * This is evaluated on the companion object, so it holds the companion's default object
         * string.
         */
        val TAG : String = toString()

        fun newInstance() = EVLineStationsOverviewFragment()
    }
    // endregion

    // region Coordinator  ==========================================================================
    lateinit var coordinator : EVLineStationsOverviewFragmentNavigationCoordinator
    // endregion

    private lateinit var linearLayoutManager: LinearLayoutManager

    // region Lifecycle =============================================================================
    var viewModel : EVLineStationsOverviewViewModel? = null
    /**
     * The adapter lives as long as the fragment instance, so its items outlast a recreated view.
     */
    private val adapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = SettingsCoordinator(activity as BaseActivity)
        return inflater.inflate(R.layout.fragment_ev_line_stations_overview, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.ev_line_stations_overview_title)

        // ----------  RECYCLERVIEW

        val chargingStationsList = requireView().findViewById<GenericRecyclerView>(R.id.fragment_ev_line_stations_overview_list)
        // The list starts in its content state only if the adapter already holds items from an
        // earlier load. Otherwise it starts without content until the request answers.
        chargingStationsList.initViewState(!adapter.items.isEmpty())

        linearLayoutManager = LinearLayoutManager(activity)
        chargingStationsList.layoutManager = linearLayoutManager

        chargingStationsList.addItemDecoration(
            GeneralItemDecorator(
                chargingStationsList.context,
                dividerResId = R.drawable.list_item_divider_transparent
            )
        )

        // The list switches between these three views depending on whether it is loading, has
        // failed or is empty.
        chargingStationsList.setLoaderView(requireView().findViewById(R.id.fragment_ev_line_stations_overview_loader))
        chargingStationsList.setErrorView(requireView().findViewById(R.id.fragment_ev_line_stations_overview_error))
        chargingStationsList.setEmptyView(requireView().findViewById(R.id.fragment_ev_line_stations_overview_empty))
        requireView().findViewById<RecyclerErrorView>(R.id.fragment_ev_line_stations_overview_error)
            .setErrorButtonOnClickListener { chargingStationsList.isLoading(true); initBehaviour() }
        requireView().findViewById<RecyclerEmptyView>(R.id.fragment_ev_line_stations_overview_empty).setButtonOnClickListener {
            // Users who cannot perform actions get the read-only error instead of navigation. The
            // floating action button below uses the same check.
            if(ValretroPreferenceModel.canPerformAction()) coordinator.didTapInstallChargingStationOnOverview() else showReadOnlyError()
        }

        // ----------  FAB

        val fab = requireView().findViewById<FloatingActionButton>(R.id.fragment_ev_line_stations_overview_fab)
        // The scroll listener lets FABScrollBehavior react to list scrolling on behalf of the
        // button.
        chargingStationsList.addOnScrollListener((FABScrollBehavior(fab)))//attach scroll listener to recyclerview
        fab.clicks().subscribe {
            if(ValretroPreferenceModel.canPerformAction()) coordinator.didTapInstallChargingStationOnOverview() else showReadOnlyError()
        }
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The request uses the id of the currently active service location. bindToLifecycle ties
        // the subscription to this fragment's lifecycle, so it ends when the matching lifecycle
        // event arrives.
        ValretroApi.instance.getChargingStationServiceLocations(ValretroPreferenceModel.getActiveServiceLocation().id)
            .bindToLifecycle(this)
            .subscribe({ chargingStations ->
                val list = requireView().findViewById<GenericRecyclerView>(R.id.fragment_ev_line_stations_overview_list)
                val fab  = requireView().findViewById<View>(R.id.fragment_ev_line_stations_overview_fab)

                // With one or more stations, the list and button are populated. With zero
                // stations, the list is told it has no content, which presumably brings up the
                // empty view, and the button is hidden.
                if(chargingStations.size > 0) {
                    // A new view model is built on every successful load and is given the
                    // coordinator along with the stations.
                    viewModel = EVLineStationsOverviewViewModel(chargingStations, coordinator)
                    viewModel?.let {
                        // The items are set and the adapter notified before it is attached, so the
                        // list draws the new items straight away.
                        adapter.items = it.items
                        adapter.notifyDataSetChanged()
                        list.adapter = adapter
                        // Content state follows the view model's items, not the raw station count.
                        // If the view model produces no items, the list still reports no content.
                        list.hasContent(!it.items.isEmpty())
                    }
                    visibility(fab, true)
                } else {
                    list.hasContent(false)
                    visibility(fab, false)
                }
            }, {
                // On failure, the error goes to the list so it can show its error view with the
                // retry button. The install button is hidden.
                it.printStackTrace()
                requireView().findViewById<GenericRecyclerView>(R.id.fragment_ev_line_stations_overview_list).error(it)
                visibility(requireView().findViewById<View>(R.id.fragment_ev_line_stations_overview_fab), false)
            })
    }
    //endregion
}
