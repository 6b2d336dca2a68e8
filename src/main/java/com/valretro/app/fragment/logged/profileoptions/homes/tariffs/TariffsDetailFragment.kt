/*
 * Shows one flat tariff of a service location as a card list and lets the user change its rate or
 * restore the default. newInstance sets the tariff and location. onCreateView needs the location
 * to build the coordinator, and initBehaviour needs the tariff to build the view model whose items
 * fill the adapter. Rate changes and resets arrive through the listener methods. Each goes to the
 * API, and the server's reply is pushed into the view model before the list is redrawn.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.FlatTariffModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.revertFlatTariff
import com.valretro.app.service.api.method.updateFlatTariff
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.TariffsDetailViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_tariffs_detail.*

class TariffsDetailFragment : BaseValretroFragment(), TariffsDetailListener {
    // Created with the fragment; its items are replaced in initBehaviour and rebuild.
    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    lateinit var serviceLocation: ServiceLocationModel
    lateinit var coordinator: TariffsCoordinator

    // Set by newInstance or by the state saver; reading it before either has run throws, since it
    // is lateinit.
    lateinit var flatTariff: FlatTariffModel
    lateinit var viewModel: TariffsDetailViewModel

    companion object {
        val TAG = toString()

        /**
         * Fields are set directly on the new instance rather than through arguments, so they
         * survive recreation only through TariffsDetailFragment$$StateSaver.
         */
        fun newInstance(flatTariff: FlatTariffModel, serviceLocation: ServiceLocationModel): TariffsDetailFragment {
            return TariffsDetailFragment().apply {
                this.flatTariff = flatTariff
                this.serviceLocation = serviceLocation
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs serviceLocation to be set already, and the cast fails if the host activity is not
        // a BaseActivity.
        coordinator = TariffsCoordinator(
            activity as BaseActivity,
            serviceLocation
        )

        return inflater.inflate(R.layout.fragment_tariffs_detail, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Uses whatever the adapter holds when this runs; initBehaviour reports content again once
        // the view model's items are loaded.
        fragment_tariffs_detail_list.initViewState(hasContent = adapter.items.size > 1)
        fragment_tariffs_detail_list.adapter = adapter

        linearLayoutManager = LinearLayoutManager(activity)

        fragment_tariffs_detail_list.layoutManager = linearLayoutManager

        val decorator = TariffsDividerItemDecorator(fragment_tariffs_detail_list.context)
        fragment_tariffs_detail_list.addItemDecoration(decorator)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel = TariffsDetailViewModel(flatTariff, this)
        // The adapter takes the view model's list; rebuild assigns it again in case
        // viewModel.rebuild produced a new list.
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        fragment_tariffs_detail_list.hasContent(viewModel.items.isNotEmpty())
    }

    override fun updateTariffRate(rate: Double) {
        // The local model takes the new rate before the request, so the body sent carries it. If
        // type is null, nothing is sent, but the local value stays changed.
        flatTariff.value = rate

        flatTariff.type?.let {
            // bindToLifecycle ties the subscription to the fragment's lifecycle, so the callbacks
            // below are dropped once it ends.
            ValretroApi.instance
                .updateFlatTariff(serviceLocation, it, flatTariff)
                .bindToLifecycle(this)
                .subscribe({
                    // Show the rate as returned by the server
                    it.value?.let { viewModel.updateRate(it) }
                    adapter.notifyDataSetChanged()
                }) {
                    // The list is redrawn on failure too, and the error is shown only if the
                    // fragment still has a view.
                    adapter.notifyDataSetChanged()
                    view?.let { view -> showSnackBar(it, view, R.string.tariffs_detail_update_error, duration = -1) }
                }
        }
    }

    override fun restoreToDefaults() {
        // Nothing is sent until the user confirms; the negative choice does nothing.
        showAlertDialog(R.string.tariffs_detail_restore_to_defaults_alert_message, positiveMethod = {
            flatTariff.type?.let { type ->
                ValretroApi.instance
                    .revertFlatTariff(serviceLocation, type)
                    .bindToLifecycle(this)
                    .subscribe({
                        // Take over the default rate returned by the server
                        it.value?.let { value ->
                            flatTariff.value = value
                            // Unlike in updateTariffRate, the server value is also written back
                            // into flatTariff here.
                            viewModel.updateRate(value)
                        }
                        adapter.notifyDataSetChanged()
                    }) {
                        adapter.notifyDataSetChanged()
                        view?.let { view -> showSnackBar(it, view, R.string.tariffs_detail_restore_error, duration = -1) }
                    }
            }
        }, negativeMethod = {})
    }

    override fun rebuild() {
        viewModel.rebuild()
        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()
    }
}
