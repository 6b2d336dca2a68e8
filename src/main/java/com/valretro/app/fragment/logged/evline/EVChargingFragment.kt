/*
 * Shows the EV charging cards from the dashboard response as a list. initViews wires the recycler
 * view to the adapter, a layout manager, a divider, a loader view and an error view with a retry
 * button. initBehaviour fetches the dashboard, keeps only the charging cards, and builds an
 * EVChargingViewModel with this fragment as both its charging listener and its analytics listener.
 * It then hands the view model's items to the adapter. Session updates that arrive through the
 * inherited refresh path are written into that view model, and the external charge point manager
 * is torn down when the view is destroyed.
 */
package com.valretro.app.fragment.logged.evline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.dashboard.ParentDashboardAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator
import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeEnumModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getDashboard
import com.valretro.app.service.mqtt.MQTTSupervisor
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.view.recyclerview.GenericRecyclerView
import com.valretro.app.view.recyclerview.decoration.DashboardDividerItemDecorator
import com.valretro.app.view.recyclerview.state.RecyclerErrorView
import com.valretro.app.viewmodel.evline.EVChargingViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

class EVChargingFragment : BaseEVChargingFragment(), EVChargingListener {

    companion object {
        /**
         * toString() here is called on the companion object, not on a fragment instance.
         */
        val TAG: String = toString()

        /**
         * Generate a new instance of this EVChargingFragment
         *
         * @return a new instance of EVChargingFragment
         */
        fun newInstance(): EVChargingFragment = EVChargingFragment()
    }

    // ViewModel class for this fragment
    lateinit var viewModel: EVChargingViewModel
    /**
     * Assigned in onAttach, which runs before initBehaviour passes it to the view model.
     */
    lateinit var coordinator: DashboardNavigationCoordinator

    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * Created once per fragment instance rather than once per view, so items from an earlier load
     * are still present when initViews checks adapter.items.size.
     */
    private var adapter = ParentDashboardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_ev_charging, container, false)

    /**
     * The cast requires the host activity to be a BaseActivity; any other host throws
     * ClassCastException here.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // init the coordinator
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override fun onResume() {
        super.onResume()
        // Notify data set on resume since adapter items get updated in navigation coordinator methods
        adapter.notifyDataSetChanged()
    }

    /**
     * On fragment init views
     */
    override fun initViews() {
        // Every lookup below uses view!!, so this must run only after onCreateView has returned
        // the inflated layout.
        super.initViews()

        // set dataset
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)
            .initViewState(adapter.items.size > 0)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)
            .setAdapter(adapter)

        // reset layout manager
        linearLayoutManager = LinearLayoutManager(activity)
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list).setLayoutManager(linearLayoutManager)

        // set error behaviour
        view!!.findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_error).setErrorButtonOnClickListener {
            // Retrying shows the loader and runs initBehaviour again, including the base class's
            // version. That starts a new dashboard request and replaces the view model and the
            // adapter's items.
            view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list).isLoading(true)
            initBehaviour()
        }

        // adding item decoration
        val dividerItemDecoration =
            DashboardDividerItemDecorator(view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list).context)
        // Each call to initViews adds another decorator to the list it finds.
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)
            .addItemDecoration(dividerItemDecoration)

        // set recycler view helpers
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)
            .setLoaderView(view!!.findViewById<ValretroProgressView>(R.id.fragment_ev_charging_loader))
        view!!.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)
            .setErrorView(view!!.findViewById<RecyclerErrorView>(R.id.fragment_ev_charging_error))
    }

    /**
     * On fragment init behaviour
     */
    override fun initBehaviour() {
        // Both callbacks reach the list through view?, so a response that arrives with no view
        // does nothing to the UI.
        super.initBehaviour()

        // Dashboard repository

        ValretroApi.instance.getDashboard()
           .bindToLifecycle(this)
           .subscribe({ dashboard ->

                          // filter the EVcharging card from the dashboard
                          val evChargingCards = ArrayList<CardModel>()
                          // Keeps the cards in their order and drops any other type; for example,
                          // [CHARGE_CARD, another type, INITIAL_CHARGE_CARD] becomes a list of
                          // two.
                          dashboard.cards
                             .filter {
                                 listOf(
                                     CardTypeEnumModel.INITIAL_CHARGE_CARD,
                                     CardTypeEnumModel.CHARGE_CARD
                                 ).contains(it.type)
                             }
                             .mapTo(evChargingCards) { it }

                          // create the ViewModel
                          viewModel = EVChargingViewModel(
                              cards = evChargingCards, coordinator = coordinator, evChargingListener = this,
                              analyticsListener = this
                          )

                          // set dataset on the adapter
                          adapter.apply {
                              // updateEVChargingSessionInViewModel never reassigns adapter.items;
                              // after rebuild it only calls notifyDataSetChanged.
                              items = viewModel.items
                              notifyDataSetChanged()
                          }

                          // set content state
                          view?.findViewById<GenericRecyclerView>(
                              R.id.fragment_ev_charging_list
                          )?.hasContent(viewModel.items.size > 0)

                      }, {
                          // Puts the list into its error state, which uses the error view and
                          // retry button registered in initViews.
                          it.printStackTrace()
                          // set error state
                          view?.findViewById<GenericRecyclerView>(R.id.fragment_ev_charging_list)?.error(it)
                      })
    }

    /**
     * Function that will update the current EV charging session model
     *
     * @param session : EV charging model
     */
    override fun updateEVChargingSessionInViewModel(session: EVChargingSessionModel) {
        // Requires a successful dashboard load to have set the lateinit viewModel first; otherwise
        // this access throws UninitializedPropertyAccessException.
        viewModel.apply {
            // The session is set before rebuild so that rebuild works from the new session.
            currentSession = session
            rebuild()
        }
        adapter.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after the base teardown, each time this fragment's view is destroyed.
        MQTTSupervisor.instance.tearDownExternalChargePointManager()
    }
}
