/*
 * Persists the fragment's serviceLocation in its saved-state bundle on top of the base flow
 * fragment's state. Each call runs the superclass step first, then writes or reads one
 * Serializable under the "ServiceLocation" key, so both methods must keep using the same key.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

open class `FroggeeInstallStandAloneFragment$$StateSaver`<T : FroggeeInstallStandAloneFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the fragment's canonical name plus the "$$StateSaver" suffix and
         * holds no custom bundlers, since the map stays empty.
         */
        private val HELPER = InjectionHelper(FroggeeInstallStandAloneFragment::class.java.canonicalName + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // The cast is to a nullable type, so a stored null comes back as null rather than
        // throwing.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
    }
}
