/*
 * Saves and restores the fragment's control, id and serialNumber in a Bundle, after the base
 * class's own fields. Save and restore use the same three keys, so renaming a key on only one side
 * loses that value.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

import java.util.HashMap

class `OutputModuleControlDetailFragment$$StateSaver`<T : OutputModuleControlDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.detail.OutputModuleControlDetailFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Reading id or serialNumber here throws if neither newInstance nor a restore has set
        // them, since both are lateinit.
        HELPER.putSerializable(state, "Control", target.control)
        HELPER.putString(state, "id", target.id)
        HELPER.putString(state, "serialNumber", target.serialNumber)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        target.control = HELPER.getSerializable(state, "Control") as OutputModuleControlModel?
        target.id = HELPER.getString(state, "id")
        target.serialNumber = HELPER.getString(state, "serialNumber")
    }
}
