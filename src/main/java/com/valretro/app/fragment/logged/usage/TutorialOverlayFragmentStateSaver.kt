/*
 * Saves and restores the fragment's type into a Bundle under the key "type". Each call first runs
 * the base fragment saver, so the parent's state is handled as well.
 */
package com.valretro.app.fragment.logged.usage

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

// Class name is resolved by reflection by the state saving library
open class `TutorialOverlayFragment$$StateSaver`<T : TutorialOverlayFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is named after the fragment's saver class.
         */
        private val HELPER = InjectionHelper(TutorialOverlayFragment::class.java.name + "\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "type", target.type)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The key must match the one written in save.
        target.type = HELPER.getSerializable(state, "type") as TutorialOverlayTypeEnumModel
    }
}
