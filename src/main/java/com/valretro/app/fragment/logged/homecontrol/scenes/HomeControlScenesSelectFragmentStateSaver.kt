/*
 * Writes the fragment's plug into a Bundle and reads it back. The base fragment's saver runs
 * first, so inherited state is handled. Both directions use the key "plug", and restore casts the
 * value to PlugModel.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.PlugModel

open class `HomeControlScenesSelectFragment$$StateSaver`<T : HomeControlScenesSelectFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Stays empty, so no custom bundlers are registered.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesSelectFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, icicle: Bundle) {
        super.save(fragment, icicle)
        HELPER.putSerializable(icicle, "plug", fragment.plug)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        fragment.plug = HELPER.getSerializable(savedState, "plug") as PlugModel
    }
}
