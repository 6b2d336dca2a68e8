/*
 * Builds the rows for choosing a payment method for the registration fee: headers, a paragraph
 * with the formatted fee, one option button per method, a terms checkbox and a terms link. Tapping
 * an option updates the selection, runs the method callback, then emits the choice on
 * selectedPaymentMethodReplaySubject, while the checkbox emits its state on
 * acceptedTermsReplaySubject. Because both subjects replay, late subscribers still get earlier
 * values, including a preselected method emitted at the end of init.
 */
package com.valretro.app.viewmodel.evline.startcharging.registrationfee

import android.content.Context

import com.valretro.app.R
import com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentMethodsFragmentNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.base.GeneralTermsCheckBoxItemViewModel
import com.valretro.app.viewmodel.dashboard.itemview.GeneralDisclosureItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

import java.text.NumberFormat
import java.util.Currency

import rx.subjects.ReplaySubject

class EVChargingPaymentMethodsViewModel(
    val context: Context?,
    val paymentMethods: List<EVChargingPaymentMethodModel>,
    val chargingStation: EVChargingStationModel,
    val coordinator:EVChargingPaymentMethodsFragmentNavigationCoordinator,
    var selectedPaymentMethod: EVChargingPaymentMethodModel? = null,
    val method: () -> Unit,
    override val observeContinueChanges: Observable<Any>,
    override val observeBackChanges: Observable<Any>)
    : BaseProgressViewModel(){

    /**
     * Filled once in init; changeSelectedState later scans it for GeneralOptionButtonItemViewModel
     * rows.
     */
    val items = ArrayList<GeneralItemViewModel>()
    var selectedPaymentMethodReplaySubject =  ReplaySubject.create<EVChargingPaymentMethodModel>()
    /**
     * Each checkbox change is pushed here, and every past value is replayed to any subscriber
     * added later.
     */
    var acceptedTermsReplaySubject =  ReplaySubject.create<Boolean>()


    init {
        items.add(GeneralBigHeaderItemViewModel(R.string.ev_charging_payment_process_payment_methods_header))
        // With no context the paragraph is empty. Otherwise the fee is formatted as euros using
        // the default locale and put into the message. An empty string takes its place when the
        // station has no tariffs or no fee.
        val formatter = if(context != null){
            val currencyFormatter = NumberFormat.getCurrencyInstance()
            currencyFormatter.currency = Currency.getInstance("EUR")
            String.format(context.getString(R.string.ev_charging_payment_process_payment_methods_message),
                chargingStation.tariffs?.registrationFee?.let { currencyFormatter.format(it) } ?: "") ?: ""
        }else{
            ""
        }
        items.add(GeneralParagraphItemViewModel(paragraph = formatter))
        items.add(GeneralHeaderItemViewModel(R.string.ev_charging_payment_process_payment_methods_header))


        paymentMethods.forEach {
            items.add(GeneralOptionButtonItemViewModel(
                    selected = it.displayName == selectedPaymentMethod?.displayName,
                    title = it.displayName,
                    hasCardBackground = true
            ) {
                // The selection is updated before the callback runs and before the emission, so
                // both already see the new selectedPaymentMethod.
                changeSelectedState(it)
                method()
                selectedPaymentMethodReplaySubject.onNext(it)
            })
        }

        // add terms and conditions
        items.add(GeneralTermsCheckBoxItemViewModel(
            titleResId = R.string.ev_charging_station_detail_terms_title,
            acceptTermsMessageResId = R.string.ev_charging_station_detail_terms_message,
            messageResId = R.string.ev_charging_station_detail_terms_checkmark,
            selectMethod = { accepted ->
                acceptedTermsReplaySubject.onNext(accepted)
            }
        ))

        // The tap does nothing when there is no context to resolve the terms URL string.
        items.add(GeneralDisclosureItemViewModel(titleResId = R.string.ev_charging_station_detail_terms_disclosure) {
            context?.getString(R.string.ev_charging_station_detail_terms_url)?.let { coordinator.didTapReadTermsAndConditions(it) }
        })


        // to enable the continue button on init if a payment method was already selected before
        selectedPaymentMethod?.let { selectedPaymentMethodReplaySubject.onNext(it) }
    }

    /**
     * Matches by display name, so two methods with the same name would both show as selected.
     */
    private fun changeSelectedState(method:EVChargingPaymentMethodModel){
        selectedPaymentMethod = method
        items.filterIsInstance<GeneralOptionButtonItemViewModel>().forEach {
            it.selected = (it.title == method.displayName)
        }
    }

}
