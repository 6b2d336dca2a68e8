/*
 * Writes the fragment's loaded plug and its id into a Bundle under the keys "ComfortPlug" and
 * "id", after the base class saves its own state, and reads them back in the same order. All reads
 * and writes go through one InjectionHelper that is shared by every instance.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel
import java.util.HashMap

open class `ComfortPlugDetailFragment$$StateSaver`<T : ComfortPlugDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.detail.ComfortPlugDetailFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "ComfortPlug", target.comfortPlug)
        HELPER.putString(state, "id", target.id)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a nullable PlugModel, so a bundle with no stored plug restores
        // comfortPlug as null.
        target.comfortPlug = HELPER.getSerializable(state, "ComfortPlug") as PlugModel?
        target.id = HELPER.getString(state, "id")
    }
}
