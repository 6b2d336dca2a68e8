/*
 * Saves and restores the fragment's service location across recreation, building on the base flow
 * fragment's state saver. Both methods call the superclass first, so the inherited fields are
 * handled before this class's own field. save writes serviceLocation into the Bundle, and restore
 * reads it back under the same "ServiceLocation" key. The key strings in the two methods must stay
 * identical. If they differ, restore gets null and the fragment loses its location.
 */
package com.valretro.app.fragment.installation.froggee.intro

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.ServiceLocationModel

import java.util.HashMap

open class `FroggeeInstallBatteriesFragment$$StateSaver`<T : FroggeeInstallBatteriesFragment> :
    `BaseFlowFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.installation.froggee.intro.FroggeeInstallBatteriesFragment\$\$StateSaver",
            BUNDLERS
        )

    }

    override fun save(fragment: T, state: Bundle) {
        super.save(fragment, state)
        HELPER.putSerializable(state, "ServiceLocation", fragment.serviceLocation)
    }

    override fun restore(fragment: T, state: Bundle) {
        super.restore(fragment, state)
        // The cast is to a nullable type, so a missing entry restores as null instead of throwing.
        fragment.serviceLocation =
            HELPER.getSerializable(state, "ServiceLocation") as ServiceLocationModel?
    }

}
