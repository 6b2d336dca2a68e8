/*
 * Shows the payment methods for an EV charging station, lets the user pick one and accept the
 * terms, and passes the choice to a coordinator when continue is pressed. onCreateView builds the
 * coordinator. initViews sets up a view model with an empty list so the list and button have state
 * before any data arrives. initBehaviour fetches the methods from the API and rebuilds the view
 * model with the result. The view model's subjects feed selected and acceptedTerms, which decide
 * whether the continue button is enabled and are saved across recreation by the state saver.
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.evline.EVStartChargingCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.getPaymentMethods
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.recyclerview.decoration.EVChargingPaymentMethodsDividerItemDecorator
import com.valretro.app.viewmodel.evline.startcharging.registrationfee.EVChargingPaymentMethodsViewModel
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_ev_charging_payment_methods.*

class EVChargingPaymentMethodsFragment : BaseFlowFragment<EVChargingPaymentMethodsViewModel>() {

    // One adapter serves both the placeholder and the loaded view model; each view model's
    // callback only tells it to redraw.
    private var adapter = GeneralCardAdapter()

    private lateinit var linearLayoutManager: LinearLayoutManager
    lateinit var coordinator: EVChargingPaymentMethodsFragmentNavigationCoordinator

    // Set by newInstance or restored by the state saver; initViews reads it, so it must be set
    // before the views are built.
    lateinit var chargingStation: EVChargingStationModel
    var acceptedTerms: Boolean = false
    var selected: EVChargingPaymentMethodModel? = null
    // Kept so a retry can dispose the earlier continue subscription, which stops one tap from
    // reaching the coordinator twice.
    private var continueDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_ev_charging_payment_methods, container, false).also {
        // The coordinator gets the same progress model that the progress view shows, and needs the
        // host activity to be a BaseActivity.
        coordinator = EVStartChargingCoordinator(activity as BaseActivity).apply {
            this.progressModel = progress
        }
    }

    override fun initViews() {
        super.initViews()

        fragment_ev_charging_payment_methods_recyclerview.adapter = adapter
        linearLayoutManager = LinearLayoutManager(activity as Context)
        fragment_ev_charging_payment_methods_recyclerview.layoutManager = linearLayoutManager

        // Placeholder with no payment methods; passing selected lets a restored choice carry over.
        viewModel = EVChargingPaymentMethodsViewModel(
                paymentMethods = listOf(),
                context = context,
                chargingStation = chargingStation,
                coordinator = coordinator,
                observeContinueChanges = fragment_ev_charging_payment_methods_recyclerview_progress.observeContinueChanges,
                observeBackChanges = fragment_ev_charging_payment_methods_recyclerview_progress.observeBackChanges,
                selectedPaymentMethod = selected,
                method = {
                    adapter.notifyDataSetChanged()
                }
            )

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        val dividerItemDecoration =
            EVChargingPaymentMethodsDividerItemDecorator(fragment_ev_charging_payment_methods_recyclerview.context)
        fragment_ev_charging_payment_methods_recyclerview.addItemDecoration(dividerItemDecoration)

        fragment_ev_charging_payment_methods_recyclerview_error.configureErrorView(
            titleResId = R.string.ev_charging_payment_process_payment_methods_error_title,
            messageResId = R.string.ev_charging_payment_process_payment_methods_error_message,
            buttonResId = R.string.ev_charging_payment_process_payment_methods_error_button
        )

        // Retry loading the payment methods
        fragment_ev_charging_payment_methods_recyclerview_error.setErrorButtonOnClickListener(View.OnClickListener {
            // A retry reruns the whole load: it shows the loader again, sends a new request and
            // replaces the continue subscription.
            initBehaviour()
        })
        fragment_ev_charging_payment_methods_recyclerview.setErrorView(fragment_ev_charging_payment_methods_recyclerview_error)
        fragment_ev_charging_payment_methods_recyclerview_progress.updateWithGenericProgressViewContent(progress)
        // Before and after the list loads, the button needs a selection and accepted terms.
        updateNextButton()
        fragment_ev_charging_payment_methods_recyclerview.setLoaderView(fragment_ev_charging_payment_methods_recyclerview_loader)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The loader stays up until hasContent or error is called from the request callbacks
        // below.
        fragment_ev_charging_payment_methods_recyclerview.isLoading(true)

        ValretroApi.instance.getPaymentMethods()
            .bindToLifecycle(this)
            .subscribe(
                { list ->
                    initViewModel(list)
                },
                { error ->
                    fragment_ev_charging_payment_methods_recyclerview.error(error)
                }
            )

        continueDisposable?.dispose()
        // Reads viewModel, so initViews must already have set it. A continue tap with nothing
        // selected does nothing.
        continueDisposable = viewModel.observeContinueChanges.subscribe {
            selected?.let { selected ->
                coordinator.didSelectPaymentMethod(selected)
            }
        }
    }

    private fun initViewModel(
        list: List<EVChargingPaymentMethodModel>
    ) {
        // Switches the list from loader to content before the real items are set.
        fragment_ev_charging_payment_methods_recyclerview.hasContent(true)

        viewModel = EVChargingPaymentMethodsViewModel(
                paymentMethods = list,
                context = context,
                chargingStation = chargingStation,
                observeContinueChanges = fragment_ev_charging_payment_methods_recyclerview_progress.observeContinueChanges,
                observeBackChanges = fragment_ev_charging_payment_methods_recyclerview_progress.observeBackChanges,
                coordinator = coordinator,
                selectedPaymentMethod = selected,
                method = {
                    adapter.notifyDataSetChanged()
                }
            )

        adapter.items = viewModel.items
        adapter.notifyDataSetChanged()

        // A replay subject hands any earlier values to this subscriber too, so a choice made or
        // restored before this point still updates the field and the button.
        viewModel.selectedPaymentMethodReplaySubject.subscribe {
            selected = it
            updateNextButton()
        }

        viewModel.acceptedTermsReplaySubject.subscribe {
            acceptedTerms = it
            updateNextButton()
        }
    }

    private fun updateNextButton() {
        // Both conditions are needed: with a method selected but acceptedTerms false, the button
        // stays disabled.
        fragment_ev_charging_payment_methods_recyclerview_progress.enableRightButton(selected != null && acceptedTerms)
    }

    //region Necessary stuff
    companion object {
        val TAG: String = EVChargingPaymentMethodsFragment.toString()

        fun newInstance(
            chargingStation: EVChargingStationModel,
            progress: GenericProgressModel
        ) = EVChargingPaymentMethodsFragment().apply {
            // Both values are set directly on the instance rather than through arguments; after
            // recreation, chargingStation comes back through the state saver.
            this.progress = progress
            this.chargingStation = chargingStation
        }
    }

    override val cancelTextResId: Int = R.string.ev_charging_cancel_warning_message

    // Cancelling the flow is left to the coordinator.
    override val cancelMethod = {
        coordinator.onCancel()
    }

    //endregion
}
