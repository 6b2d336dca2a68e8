/*
 * Shows a card list built from one charging session model. `newInstance` stores the session, and
 * the state saver restores it. `initViews` wraps the session in a view model, gives its items to a
 * reused adapter, and attaches that adapter to the RecyclerView. It then reports to the list
 * whether any items exist.
 */
package com.valretro.app.fragment.logged.evline.sessiondetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.evline.sessiondetails.EVChargingPreviousSessionDetailsViewModel
import kotlinx.android.synthetic.main.fragment_ev_charging_previous_session_detail.*

class EVChargingPreviousSessionDetailFragment : BaseValretroFragment() {

    // Must be set by `newInstance` or restored from state before `initViews` runs, or the lateinit
    // read throws.
    lateinit var session: EVChargingSessionModel

    lateinit var linearLayoutManager: LinearLayoutManager
    // Created with the fragment, so the same adapter instance survives view recreation.
    private var adapter: GeneralCardAdapter = GeneralCardAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_ev_charging_previous_session_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        linearLayoutManager = LinearLayoutManager(activity)
        fragment_ev_charging_previous_session_details_list.setLayoutManager(linearLayoutManager)
        fragment_ev_charging_previous_session_details_list.addItemDecoration(GeneralItemDecorator(fragment_ev_charging_previous_session_details_list.context))

        val model = EVChargingPreviousSessionDetailsViewModel(context, session)
        adapter.items = model.getItems()

        fragment_ev_charging_previous_session_details_list.adapter = adapter

        // Calls `getItems` a second time rather than reading the adapter. An empty item list
        // passes false.
        fragment_ev_charging_previous_session_details_list.hasContent(!model.getItems().isEmpty())
    }

    companion object {

        /**
         * `this` here is the companion object, so the tag is its default `toString` (class name
         * plus hash), not a plain class name.
         */
        val TAG: String = this.toString()

        fun newInstance(session: EVChargingSessionModel) =
                EVChargingPreviousSessionDetailFragment().apply {
                    this.session = session
                }
    }
}
