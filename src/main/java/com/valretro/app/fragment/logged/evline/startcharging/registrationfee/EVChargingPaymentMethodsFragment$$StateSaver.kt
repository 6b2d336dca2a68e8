/*
 * Writes the payment-methods fragment's terms flag, chosen payment method and charging station
 * into a Bundle, and reads them back on restore. Both directions call the base flow saver first,
 * so its fields are handled before these. The keys used on save and restore must match exactly,
 * for example "AcceptedTerms" and "Selected".
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel
import com.valretro.app.model.evcharging.EVChargingStationModel

class `EVChargingPaymentMethodsFragment$$StateSaver`<T : EVChargingPaymentMethodsFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentMethodsFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(injectionTarget: T, outState: Bundle) {
        super.save(injectionTarget, outState)
        HELPER.putBoolean(outState, "AcceptedTerms", injectionTarget.acceptedTerms)
        HELPER.putSerializable(outState, "Selected", injectionTarget.selected)
        HELPER.putSerializable(outState, "chargingStation", injectionTarget.chargingStation)
    }

    override fun restore(injectionTarget: T, savedInstanceState: Bundle) {
        super.restore(injectionTarget, savedInstanceState)
        injectionTarget.acceptedTerms = HELPER.getBoolean(savedInstanceState, "AcceptedTerms")
        // selected is cast to a nullable type, so a missing or null entry restores as null.
        // chargingStation on the next line uses a non-null cast, so the bundle must hold a value
        // for it.
        injectionTarget.selected = HELPER.getSerializable(savedInstanceState, "Selected") as EVChargingPaymentMethodModel?
        injectionTarget.chargingStation = HELPER.getSerializable(savedInstanceState, "chargingStation") as EVChargingStationModel
    }

}
