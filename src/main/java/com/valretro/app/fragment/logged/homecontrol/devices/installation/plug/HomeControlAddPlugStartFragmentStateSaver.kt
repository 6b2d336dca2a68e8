/*
 * Stores the add-plug start fragment's plug and progress models in a Bundle as Serializable values
 * under the keys "plug" and "progress", after the base fragment's own state. On restore, both are
 * cast back to their concrete types. A missing key or a value of the wrong type throws instead of
 * leaving the field unset. All instances share one helper and bundler map.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.plug

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

import java.util.HashMap

class `HomeControlAddPlugStartFragment$$StateSaver`<T: HomeControlAddPlugStartFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.plug.HomeControlAddPlugStartFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "plug", target.plug)
        HELPER.putSerializable(state,"progress",target.progress)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.plug = HELPER.getSerializable(state, "plug") as PlugModel
        target.progress = HELPER.getSerializable(state, "progress") as GenericProgressModel
    }
}
