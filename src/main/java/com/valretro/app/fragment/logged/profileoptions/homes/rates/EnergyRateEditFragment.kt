/*
 * Shows a form for editing one energy rate of a service location and sends the edited value to the
 * API on submit. initViews builds the view model from the rate, the text-change stream and the
 * submit-click stream, then prefills the labels and fields. initBehaviour reads that view model,
 * so it needs initViews to have run first. After a successful update the coordinator navigates
 * back, and after a failed one a snackbar is shown.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates

import android.content.Context
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateRate
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.share.EnergyRateEditViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.fragment_energy_rate_edit.view.*

class EnergyRateEditFragment : BaseValretroFragment() {
    companion object {
        val TAG = EnergyRateEditFragment.toString()
        /**
         * Both lateinit fields must be set here before the view is initialised, because initViews
         * reads rate and the submit path also reads serviceLocation.
         */
        fun newInstance(serviceLocation: ServiceLocationModel, rate: EnergyRateModel): EnergyRateEditFragment {
            val fragment = EnergyRateEditFragment()
            fragment.serviceLocation = serviceLocation
            fragment.rate = rate
            return fragment
        }
    }

    @State lateinit var serviceLocation: ServiceLocationModel
    @State lateinit var rate: EnergyRateModel

    lateinit var coordinator: EnergyRateEditNavigationCoordinator
    lateinit var viewModel: EnergyRateEditViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The hosting activity must be a BaseActivity, otherwise this cast throws.
        coordinator = MyHomesCoordinator(activity as BaseActivity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_energy_rate_edit, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = EnergyRateEditViewModel(
                rate,
                RxTextView.textChanges(requireView().fragment_energy_rate_edit_edittext),
                RxView.clicks(requireView().fragment_energy_rate_edit_submit)
        )

        viewModel.titleResId?.also { requireView().fragment_energy_rate_edit_name.setText(it) }
        viewModel.messageResId?.also { requireView().fragment_energy_rate_edit_body.setText(it) }
        viewModel.unit?.also { requireView().fragment_energy_rate_unit_edittext.setText(it) }
        viewModel.value?.also { requireView().fragment_energy_rate_edit_edittext.setText(it) }
        // Submit starts disabled, and only the validity stream turns it on.
        requireView().fragment_energy_rate_edit_submit.isEnabled = false
    }

    override fun initBehaviour() {
        super.initBehaviour()
        viewModel.observeIsValidRate.subscribe {
            requireView().fragment_energy_rate_edit_submit.isEnabled = it
            // The error text is set on every emission but shown only for invalid input, because
            // isErrorEnabled is the negation of the validity flag.
            requireView().fragment_energy_rate_edit_layout.error = getString(viewModel.errorResid)
            requireView().fragment_energy_rate_edit_layout.isErrorEnabled = !it
        }

        // Saves the edited value and returns on success, shows an error otherwise
        viewModel.observeSubmitChanges.subscribe {
            // The edited value is written into the same rate object that the state saver stores,
            // so it stays in saved state even if the update fails.
            rate.value = viewModel.editValue
            // bindToLifecycle ties the request to the fragment's lifecycle, and the error path
            // checks that the view still exists before showing a snackbar.
            ValretroApi.instance.updateRate(serviceLocation, rate)
                    .bindToLifecycle(this)
                    .subscribe({ coordinator.onGoBackAfterEdit() },
                            { view?.let { Snackbar.make(it, R.string.home_detail_rates_edit_error, Snackbar.LENGTH_SHORT).show() } })
        }
    }
}
