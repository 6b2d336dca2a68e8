/*
 * Stores only ExpertPortalFragment's url, as a string under the key "url", and reads it back under
 * the same key. The coordinator is not saved. Both methods call the base saver first so inherited
 * state is handled too.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

// Looked up by class name ("<fragment class>$$StateSaver") when saving and restoring state.
open class `ExpertPortalFragment$$StateSaver`<T : ExpertPortalFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun restore(target: T, savedInstanceState: Bundle) {
        super.restore(target, savedInstanceState)
        target.url = HELPER.getString(savedInstanceState, "url")
    }

    override fun save(source: T, outState: Bundle) {
        super.save(source, outState)
        // Reading the lateinit url throws if the fragment is saved before url has been set.
        HELPER.putString(outState, "url", source.url)
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.devices.ExpertPortalFragment\$\$StateSaver", BUNDLERS)
    }
}
