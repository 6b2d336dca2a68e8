/*
 * Lets the user edit one tariff rate of a service location. The location and rate are kept as
 * @State fields, and initBehaviour builds an EditRateViewModel from the rate, passing the fragment
 * as its EditRateListener. The view model's items feed a card adapter in a vertical recycler list.
 * Edits go through a private helper that sends the rate to the API and rebuilds the view model on
 * success. Removal asks for confirmation first, and navigation goes through the TariffsCoordinator
 * created in onCreateView.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.TariffsCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.tariffs.RateColorEnumModel
import com.valretro.app.model.tariffs.RateModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.removeStructuredRate
import com.valretro.app.service.api.method.updateStructuredRate
import com.valretro.app.view.recyclerview.decoration.TariffsDividerItemDecorator
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.rates.EditRateViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_rate_edit.*

class EditRateFragment : BaseValretroFragment(), EditRateListener {

    // Set by newInstance or by state restore, and needed by onCreateView, which hands it to the
    // coordinator.
    @State lateinit var serviceLocation: ServiceLocationModel
    @State lateinit var rate: RateModel

    lateinit var viewModel: EditRateViewModel
    lateinit var coordinator: EditRateNavigationCoordinator

    private val adapter = GeneralCardAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager

    companion object {
        /**
         * This is the companion object's own toString, so the value is that object's default
         * string form, not a fixed name.
         */
        val TAG = toString()

        fun newInstance(serviceLocation: ServiceLocationModel, rate: RateModel): EditRateFragment {
            val fragment = EditRateFragment()
            fragment.serviceLocation = serviceLocation
            fragment.rate = rate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The cast fails with ClassCastException if the host activity is not a BaseActivity.
        coordinator = TariffsCoordinator(activity as BaseActivity, serviceLocation)
        return inflater.inflate(R.layout.fragment_rate_edit, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The flag is true only when the adapter already holds more than one item at this point.
        fragment_rate_edit_list.initViewState(adapter.items.size > 1)
        fragment_rate_edit_list.adapter = adapter

        // Recycler view layout manager setup
        linearLayoutManager = LinearLayoutManager(activity)
        fragment_rate_edit_list.layoutManager = linearLayoutManager

        // Divider decoration
        val itemDecor = TariffsDividerItemDecorator(fragment_rate_edit_list.context)
        fragment_rate_edit_list.addItemDecoration(itemDecor)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The view model's callbacks reach updateRate, removeRate and showColorBottomSheet.
        viewModel = EditRateViewModel(rate, this)

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        fragment_rate_edit_list.hasContent(viewModel.items.isNotEmpty())
    }

    // The field is replaced before the request, so it keeps the new rate even if the request
    // fails; success only rebuilds the view model and does not notify the adapter.
    override fun updateRate(rate: RateModel) {
        this.rate = rate

        updateStructuredRate(rate = rate) {
            viewModel.build(rate)
        }
    }

    // Starts from the view model's rate and changes its color on that same object, then redraws
    // the list once the server accepts it.
    fun updateRateColor(color: RateColorEnumModel) {
        this.rate = this.viewModel.rate
        this.rate.color = color

        updateStructuredRate(rate = this.rate) {
            viewModel.build(this.rate)
            adapter.notifyDataSetChanged()
        }
    }

    // Rates without an id are not sent to the backend
    private fun updateStructuredRate(rate: RateModel, onSuccess: () -> Unit) {
        // With a null id nothing runs: no request, no callback and no error message.
        rate.id?.let {
            val rateId = it

            // Bound to the fragment's lifecycle so the request is dropped once the fragment goes
            // away; on failure the list is redrawn and an error snackbar is shown.
            ValretroApi.instance.updateStructuredRate(serviceLocation = this.serviceLocation,
                rateId = rateId.toInt(),
                rate = rate)
                    .bindToLifecycle(this)
                    .subscribe({ onSuccess() },
                        { throwable ->
                            adapter.notifyDataSetChanged()
                            // The view can already be gone when the error arrives, and then no
                            // snackbar is shown.
                            view?.let { fragmentView ->
                                showSnackBar(
                                    e = throwable,
                                    view = fragmentView,
                                    messageResId = R.string.tariffs_edit_rate_update_error,
                                    duration = -1)
                            }
                        })
        }
    }

    override fun removeRate(id: Int) {
        // The removal runs from the dialog's negative button; success returns to the rate list and
        // failure shows a snackbar.
        showAlertDialog(messageId = R.string.manage_rates_rate_edit_remove_alert, negativeMethod = {
            ValretroApi.instance.removeStructuredRate(
                serviceLocation = this.serviceLocation,
                rateId = id)
                    .bindToLifecycle(this)
                    .subscribe({ coordinator.onGoBackToManageRates() },
                            { throwable ->
                                view?.let { fragmentView ->
                                    showSnackBar(
                                        view = fragmentView,
                                            e = throwable,
                                            messageResId = R.string.tariffs_edit_rate_remove_error,
                                            duration = -1)
                                }
                            }
                    )
        })
    }

    override fun showColorBottomSheet() {
        coordinator.onGotoSelectRateColor()
    }
}
