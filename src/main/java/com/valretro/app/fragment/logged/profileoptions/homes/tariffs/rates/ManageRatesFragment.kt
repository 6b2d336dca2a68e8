/*
 * Shows the tariff rates of one service location and lets the user go on to add a rate.
 * onCreateView builds a TariffsCoordinator from the location. initViews wires the list, its empty
 * and error views and the floating button. initBehaviour fetches structured rates from the API and
 * fills the shared adapter through a ManageRatesViewModel. serviceLocation survives recreation
 * through the state saver, and coordinator must be set before any add-rate click or load uses it.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getStructuredRates
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.util.FABScrollBehavior
import com.valretro.app.view.recyclerview.decoration.GeneralItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates.ManageRatesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_manage_rates.*

class ManageRatesFragment : BaseValretroFragment(), ManageRatesListener {

  companion object {
    val TAG: String = ManageRatesFragment.toString()

    /**
     * Sets serviceLocation before the fragment is shown; a fragment made with the plain
     * constructor leaves the lateinit field unset, so onCreateView throws.
     */
    fun newInstance(serviceLocation: ServiceLocationModel): ManageRatesFragment {
      val fragment = ManageRatesFragment()
      fragment.serviceLocation = serviceLocation
      return fragment
    }
  }

  @State lateinit var serviceLocation: ServiceLocationModel
  private lateinit var linearLayoutManager: LinearLayoutManager
  lateinit var coordinator: ManageRatesNavigationCoordinator

  lateinit var viewModel: ManageRatesViewModel

  private val adapter = GeneralCardAdapter()

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    // Rebuilt on each view creation from the current serviceLocation; the click handlers and
    // initBehaviour read coordinator, so they depend on this step.
    coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
    return inflater.inflate(R.layout.fragment_manage_rates, container, false)
  }

  override fun initViews() {
    super.initViews()

    fragment_manage_rates_list.initViewState(adapter.items.size > 1)
    fragment_manage_rates_list.adapter = adapter
    linearLayoutManager = LinearLayoutManager(activity)
    fragment_manage_rates_list.layoutManager = linearLayoutManager
    fragment_manage_rates_list.addItemDecoration(GeneralItemDecorator(context = fragment_manage_rates_list.context,
      dividerResId = R.drawable.list_item_divider_transparent))
    fragment_manage_rates_list.setErrorView(fragment_manage_rates_error)
    fragment_manage_rates_list.setEmptyView(fragment_manage_rates_empty)
    // The empty-view button and the floating button run the same check: with action rights it
    // opens add-rate, otherwise it shows the read-only error.
    fragment_manage_rates_empty.setButtonOnClickListener {
      if (ValretroPreferenceModel.canPerformAction()) {
        coordinator.onGotoAddNewRate()
      } else {
        showReadOnlyError()
      }
    }
    // Retry reruns the whole load, including the loading state and a new API request.
    fragment_manage_rates_error.setErrorButtonOnClickListener { initBehaviour() }
    fragment_manage_rates_list.addOnScrollListener(FABScrollBehavior(fragment_manage_rates_fab))
    fragment_manage_rates_fab.clicks().subscribe {
      if (ValretroPreferenceModel.canPerformAction()) {
        coordinator.onGotoAddNewRate()
      } else {
        showReadOnlyError()
      }
    }
  }

  override fun initBehaviour() {
    super.initBehaviour()
    fragment_manage_rates_list.isLoading(true)

    // bindToLifecycle disposes the request at the matching lifecycle event, so a late response is
    // dropped instead of reaching a view that no longer exists.
    ValretroApi.instance.getStructuredRates(serviceLocation)
      .bindToLifecycle(this)
      .subscribe(
        { list ->
          viewModel = ManageRatesViewModel(context, list, this, coordinator)
          // viewModel is replaced on every successful load, and the adapter's items are swapped
          // wholesale before the full refresh.
          adapter.items = viewModel.items
          adapter.notifyDataSetChanged()
          // Uses the raw API list, not viewModel.items, so a response with zero rates counts as
          // empty.
          fragment_manage_rates_list.hasContent(!list.isEmpty())
        },
        {
          // The error goes to the list, which was given the error view and its retry button in
          // initViews.
          fragment_manage_rates_list.error(it)
        }
      )
  }
}
