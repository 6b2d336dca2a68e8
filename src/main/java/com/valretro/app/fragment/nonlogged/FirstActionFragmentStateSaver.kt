/*
 * Saves the fragment's selected and type into the Bundle under the keys "Selected" and "type",
 * after the base saver's fields. Restore reads them back after the base restore, using
 * InjectionHelper with an empty bundler map, so both values go through plain Serializable storage.
 */
package com.valretro.app.fragment.nonlogged

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

import java.util.HashMap

open class `FirstActionFragment$$StateSaver`<T : FirstActionFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "Selected", target.selected)
        HELPER.putSerializable(state, "type", target.type)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // A missing selected restores as null, which is valid; type is assigned only when present,
        // because its non-null lateinit property cannot take null.
        target.selected = HELPER.getSerializable(state, "Selected") as FirstActionEnumModel?
        (HELPER.getSerializable(state, "type") as FirstActionTypeEnumModel?)?.let { target.type = it }
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.nonlogged.FirstActionFragment${'$'}${'$'}StateSaver", BUNDLERS)
    }
}
