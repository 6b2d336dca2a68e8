/*
 * Fetches charging sessions from the API and lists them, with loading, error and retry states.
 * `onCreateView` builds the navigation coordinator from the host activity. `initViews` registers
 * the list's loader and error views and points the error button back at `initBehaviour`.
 * `initBehaviour` turns on loading and starts `loadData`. On success, the view model gets the
 * coordinator and the response, and its items fill the shared adapter. On failure, the throwable
 * goes to the list.
 */
package com.valretro.app.fragment.logged.evline.sessiondetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getChargingSessions
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.evline.sessiondetails.EVChargingPreviousSessionsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_ev_charging_previous_sessions.*

class EVChargingPreviousSessionsFragment : BaseValretroFragment() {

    lateinit var coordinator: EVChargingSessionDetailFragmentNavigationCoordinator
    lateinit var linearLayoutManager: LinearLayoutManager
    private var adapter: GeneralListItemAdapter = GeneralListItemAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host must be a BaseActivity or this cast throws. `loadData` reads the coordinator,
        // so it must be assigned before any response arrives.
        coordinator = DashboardCoordinator(activity as BaseActivity)

        return inflater.inflate(R.layout.fragment_ev_charging_previous_sessions, container, false)
    }

    override fun initViews() {
        super.initViews()

        updateToolbarTitle(R.string.ev_charging_session_details_previous_title)

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_ev_charging_previous_sessions_list.layoutManager = linearLayoutManager

        fragment_ev_charging_previous_sessions_list.setErrorView(fragment_ev_charging_previous_sessions_list_error)
        fragment_ev_charging_previous_sessions_list.setLoaderView(fragment_ev_charging_previous_sessions_loader)

        // Retry re-runs `initBehaviour`, which shows loading again and issues a fresh request.
        fragment_ev_charging_previous_sessions_list_error.setErrorButtonOnClickListener {
            initBehaviour()
        }

        fragment_ev_charging_previous_sessions_list.addItemDecoration(GeneralItemDecorator(fragment_ev_charging_previous_sessions_list.context))
    }

    override fun initBehaviour() {
        super.initBehaviour()
        fragment_ev_charging_previous_sessions_list.isLoading(true)
        loadData()
    }

    private fun loadData() {
        // `bindToLifecycle` ties the subscription to this fragment's lifecycle, so it is disposed
        // when that lifecycle ends instead of updating a dead view.
        ValretroApi.instance
                .getChargingSessions(false, 1, 30)
                .bindToLifecycle(this)
                .subscribe({
                    val model = EVChargingPreviousSessionsViewModel(context, coordinator, it)
                    adapter.items = model.items
                    // The same adapter is reattached after every successful load.
                    fragment_ev_charging_previous_sessions_list.adapter = adapter
                    fragment_ev_charging_previous_sessions_list.hasContent(!model.items.isEmpty())
                }, {
                    // The error view handling this was registered in `initViews`.
                    fragment_ev_charging_previous_sessions_list.error(it)
                })
    }

    companion object {

        /**
         * The tag is the companion object's default `toString`, not a plain class name.
         */
        val TAG: String = this.toString()

        fun newInstance() = EVChargingPreviousSessionsFragment()
    }

}
