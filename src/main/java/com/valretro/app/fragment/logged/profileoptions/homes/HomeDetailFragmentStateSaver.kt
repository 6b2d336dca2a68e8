/*
 * Writes the fragment's serviceLocation into a Bundle under the key "serviceLocation" and reads it
 * back. The base saver handles the inherited fields first.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel
import java.util.HashMap

open class `HomeDetailFragment$$StateSaver`<T : HomeDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)

        // Stored as a Serializable value, so the model must be serializable.
        HELPER.putSerializable(outState, "serviceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)

        // The cast fails if the key is missing.
        fragment.serviceLocation = HELPER.getSerializable(savedState, "serviceLocation") as ServiceLocationModel
    }

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is given an empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.homes.HomeDetailFragment\$\$StateSaver", BUNDLERS)
    }
}
