/*
 * Saves and restores FroggeeCollectDataFragment's froggee field in a Bundle, on top of the base
 * fragment's saver, which handles inherited fields first. save and restore use the same order and
 * the same key, and the two must stay in step.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.froggee.FroggeeModel
import java.util.HashMap

open class `FroggeeCollectDataFragment$$StateSaver`<T : FroggeeCollectDataFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.profileoptions.devices.froggee.FroggeeCollectDataFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "froggee", target.froggee)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The non-null cast means restore expects a bundle written by save; a missing entry
        // throws.
        target.froggee = HELPER.getSerializable(state, "froggee") as FroggeeModel
    }
}
