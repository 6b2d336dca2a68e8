/*
 * Writes the fragment's plug, progress and reset flag into a Bundle and reads them back when the
 * fragment is recreated. Save and restore use the same keys, and each method lets the base saver
 * handle its own fields first.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

// Looked up by name by the state library, hence the "$$StateSaver" suffix
open class `HomeControlAddPlugRemovalFragment$$StateSaver`<T : HomeControlAddPlugRemovalFragment>: `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(`object`: T, bundle: Bundle) {
        super.save(`object`, bundle)
        // Plug and progress are stored as Serializable, so their runtime objects must be
        // serializable.
        HELPER.putSerializable(bundle, "plug", `object`.plug)
        HELPER.putSerializable(bundle, "progress", `object`.progress)
        // Stored boxed, so a null flag comes back as null, not false.
        HELPER.putBoxedBoolean(bundle, "ResetFlow", `object`.isResetFlow)
    }

    override fun restore(`object`: T, bundle: Bundle) {
        super.restore(`object`, bundle)
        // The non-null cast needs the key that save wrote, and a null result throws here.
        `object`.plug = HELPER.getSerializable(bundle, "plug") as PlugModel
        `object`.progress = HELPER.getSerializable(bundle, "progress") as GenericProgressModel
        `object`.isResetFlow = HELPER.getBoxedBoolean(bundle, "ResetFlow")
    }


    companion object {
        /**
         * No custom bundlers are registered, so only the helper's built-in bundle calls are used.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugRemovalFragment\$\$StateSaver",
            BUNDLERS)
    }
}
