/*
 * Stores the welcome fragment's serviceLocation alongside the base flow fragment's saved state.
 * Save and restore each delegate to the superclass first and then handle a single Serializable
 * entry named "ServiceLocation". Renaming the key in only one method would lose the value on
 * restore.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

open class `FroggeeInstallWelcomeFragment$$StateSaver`<T : FroggeeInstallWelcomeFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The name passed here is the fragment's canonical name with "$$StateSaver" appended;
         * BUNDLERS is never filled, so no custom bundler applies.
         */
        private val HELPER = InjectionHelper(FroggeeInstallWelcomeFragment::class.java.canonicalName + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)
        HELPER.putSerializable(bundle, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)
        // A null entry casts cleanly to the nullable model type and leaves the field null.
        fragment.serviceLocation = HELPER.getSerializable(bundle, "ServiceLocation") as ServiceLocationModel?
    }
}
