/*
 * Writes and reads the fragment's device for the Evernote state library: save and restore each run
 * the base fragment's saver first, then handle one serializable entry under the key device in the
 * same Bundle.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.DeviceModel

open class `MyFroggeeDetailFragment$$StateSaver`<T : MyFroggeeDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: java.util.HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("""com.valretro.app.fragment.logged.profileoptions.devices.froggee.MyFroggeeDetailFragment${"$"}${'$'}StateSaver""", BUNDLERS)
    }

    /**
     * {@inheritDoc}
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, """device""", target.device)
    }

    /**
     * {@inheritDoc}
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Throws if the Bundle holds no device entry, since the cast is to a non-null type.
        target.device = HELPER.getSerializable(state, """device""") as DeviceModel
    }
}
