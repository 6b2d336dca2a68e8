/*
 * Saves the fragment's plug and progress into a Bundle as serializable values and puts them back
 * on restore, after the base saver handles its own state. Restore assigns only non-null values, so
 * a missing key leaves the field as it was.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

import java.util.HashMap

class `HomeControlAddPlugNameFragment$$StateSaver`<T : HomeControlAddPlugNameFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * No bundlers are added to this map anywhere in this class.
         */
        private val BUNDLERS: MutableMap<String?, Bundler<*>?> = HashMap<String?, Bundler<*>?>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugNameFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // These keys must match the ones read in restore.
        HELPER.putSerializable(state, "plug", target.plug)
        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        (HELPER.getSerializable(savedState, "plug") as PlugModel?)?.let { target.plug = it }
        (HELPER.getSerializable(savedState, "progress") as GenericProgressModel?)?.let { target.progress = it }
    }

}
