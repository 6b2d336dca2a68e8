/*
 * Writes HomeEditFragment's alreadyUpdated flag and serviceLocation to a Bundle and reads them
 * back, after the base class handles its own fields.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

open class `HomeEditFragment$$StateSaver`<T : HomeEditFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(target: T, bundle: Bundle) {
        super.save(target, bundle)
        // The keys must match those in restore exactly.
        HELPER.putBoolean(bundle,"AlreadyUpdated", target.alreadyUpdated)
        HELPER.putSerializable(bundle,"serviceLocation", target.serviceLocation)
    }

    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)
        target.alreadyUpdated = HELPER.getBoolean(bundle,"AlreadyUpdated")
        // A missing entry yields null, which fails this cast to a non-null type.
        target.serviceLocation = HELPER.getSerializable(bundle,"serviceLocation") as ServiceLocationModel
    }

    companion object {
        /**
         * Left empty, so no custom bundlers are used.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.HomeEditFragment\$\$StateSaver", BUNDLERS)
    }
}
