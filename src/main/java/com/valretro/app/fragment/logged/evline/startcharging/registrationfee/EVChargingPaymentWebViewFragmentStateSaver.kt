/*
 * Saves and restores the payment WebView fragment's payment method through the android-state
 * library, after the base flow fragment's own state. save writes paymentMethod into the Bundle as
 * a Serializable under the key "paymentMethod", and restore reads that same key back and casts it,
 * so both sides must keep the key in step.
 */
package com.valretro.app.fragment.logged.evline.startcharging.registrationfee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingPaymentMethodModel

open class `EVChargingPaymentWebViewFragment$$StateSaver`<T : EVChargingPaymentWebViewFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<out Any>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.evline.startcharging.registrationfee.EVChargingPaymentWebViewFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        // paymentMethod is lateinit, so saving before it has been set throws.
        HELPER.putSerializable(bundle, "paymentMethod", fragment.paymentMethod)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        fragment.paymentMethod = HELPER.getSerializable(bundle, "paymentMethod") as EVChargingPaymentMethodModel
    }
}
