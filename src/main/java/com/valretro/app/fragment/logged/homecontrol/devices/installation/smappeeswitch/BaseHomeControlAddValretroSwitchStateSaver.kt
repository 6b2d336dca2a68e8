/*
 * Writes the two @State fields of the add-switch base fragment into a Bundle and reads them back.
 * It chains to the parent fragment's saver first, so inherited state is handled before these
 * fields. Both values go in as Serializable under keys matching the field names.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel

open class `BaseHomeControlAddValretroSwitch$$StateSaver`<T : BaseHomeControlAddValretroSwitch<*, *>> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch.BaseHomeControlAddValretroSwitch\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Both fields are lateinit, so saving before newInstance or a restore has set them throws
        // UninitializedPropertyAccessException.
        HELPER.putSerializable(state, "valretroSwitch", target.valretroSwitch)
        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        (HELPER.getSerializable(state, "valretroSwitch") as PlugModel?)?.let { target.valretroSwitch = it }
        (HELPER.getSerializable(state, "progress") as GenericProgressModel?)?.let { target.progress = it }
    }
}
