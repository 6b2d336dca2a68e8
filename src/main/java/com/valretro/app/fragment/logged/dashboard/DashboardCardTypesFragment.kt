/*
 * Shows a grid of card types fetched from the API, and when one is tapped it creates a card of
 * that type and returns to the dashboard. initViews wires the list to its loader, error and empty
 * views and picks the column count. initBehaviour then calls loadData, which filters the fetched
 * types, builds the view model and hands its items to the adapter. The fragment passes itself, a
 * DashboardCardTypesListener, to the view model. Both API calls are bound to the fragment's
 * lifecycle.
 */
package com.valretro.app.fragment.logged.dashboard

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.dashboard.DashboardCardTypeAdapter
import com.valretro.app.coordinator.logged.dashboard.DashboardCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.isTablet
import com.valretro.app.model.CardModel
import com.valretro.app.model.CardTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addCard
import com.valretro.app.service.api.method.getDashboardCardType
import com.valretro.app.view.recyclerview.decoration.DashboardCardTypesDividerItemDecorator
import com.valretro.app.viewmodel.dashboard.DashboardCardTypesViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_dashboard_card_types.*

class DashboardCardTypesFragment : BaseValretroFragment(), DashboardCardTypesListener {

    companion object {

        /**
         * Calls toString() on the companion object, so the value is that object's default string
         * rather than a class name.
         */
        val TAG = toString()

        fun newInstance(): DashboardCardTypesFragment {
            return DashboardCardTypesFragment()
        }
    }

    /** Coordinators */
    lateinit var coordinator: DashboardCardTypesFragmentNavigationCoordinator

    /** Adapter */
    private var adapter = DashboardCardTypeAdapter()

    /** LayoutManager */
    private lateinit var linearLayoutManager: LinearLayoutManager

    /** ViewModel */
    lateinit var viewModel: DashboardCardTypesViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set on attach so that it exists before any tap can reach didTapAddCardType. The cast
        // throws if the host activity is not a BaseActivity.
        coordinator = DashboardCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dashboard_card_types,container,false)
    }

    override fun initViews() {
        super.initViews()
        updateToolbarTitle(R.string.dashboard_card_types_title)

        // init RecyclerView
        with(fragment_dashboard_card_types_list) {
            // The adapter is a field, so if the view is rebuilt it may still hold items from an
            // earlier load. Those items set the list's starting state.
            initViewState(this@DashboardCardTypesFragment.adapter.items.isNotEmpty())
            setAdapter(this@DashboardCardTypesFragment.adapter)
            // Uses 3 columns on a tablet and 2 otherwise, including when context is null. A
            // GridLayoutManager fits the LinearLayoutManager field because it is a subclass.
            linearLayoutManager = GridLayoutManager(activity, if(this@DashboardCardTypesFragment.context != null && isTablet(this@DashboardCardTypesFragment.context!!)) 3 else 2)

            // setup RecyclerView
            setLayoutManager(linearLayoutManager)

            // Retry shows the loader again and reruns initBehaviour, which fetches the types anew.
            fragment_dashboard_card_types_error.setErrorButtonOnClickListener {
                fragment_dashboard_card_types_list.isLoading(true)
                initBehaviour()
            }

            addItemDecoration(DashboardCardTypesDividerItemDecorator(fragment_dashboard_card_types_list.context))
            setLoaderView(fragment_dashboard_card_types_loader)
            setErrorView(fragment_dashboard_card_types_error)
            setEmptyView(fragment_dashboard_card_types_empty)

        }
    }

    override fun initBehaviour() {
        super.initBehaviour()
        loadData()
    }

    private fun loadData() {
        fragment_dashboard_card_types_list.isLoading(true)

        /** get data */
        ValretroApi.instance.getDashboardCardType()
            .bindToLifecycle(this)
            .subscribe({ it ->
                val cardTypes = it.filter { it.id != CardTypeEnumModel.UNKNOWN }

                // UNKNOWN types are dropped first, so a response of 5 types with one UNKNOWN
                // yields 4 items. The view model is replaced on every load.
                this.viewModel = DashboardCardTypesViewModel(cardTypes,this)
                this.adapter.items = viewModel.items
                // The whole item list is swapped, so the full data set is refreshed.
                this.adapter.notifyDataSetChanged()

                // Uses the filtered list, so a response holding only UNKNOWN types counts as
                // having no content.
                fragment_dashboard_card_types_list.hasContent(cardTypes.isNotEmpty())

            },{
                // Any load failure goes to the list's error state, whose button retries the load.
                fragment_dashboard_card_types_list.error(it)
            })
    }

    /**
     * Actions
     */
    override fun didTapAddCardType(cardType: CardTypeEnumModel) {
        /** add card type **/
        ValretroApi.instance.addCard(CardModel(null,null, cardType, null))
            .bindToLifecycle(this)
            .subscribe({
                // Success returns to the dashboard. On failure a snackbar is shown only while the
                // view still exists.
                coordinator.onGoBackToDashboard()
            },{ error ->
                view?.let { showSnackBar(error, it, R.string.dashboard_card_types_error, null, 0) }
            })
    }

}
