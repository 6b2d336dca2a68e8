/*
 * Writes SelectLocationFragment's coordinates into a Bundle under "coordinates" and reads them
 * back, after the base flow saver handles its own fields.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.google.android.gms.maps.model.LatLng
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`

import java.util.HashMap

open class `SelectLocationFragment$$StateSaver`<T : SelectLocationFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // Reads the lateinit field, so coordinates must be set before state is saved.
        HELPER.putParcelable(state, "coordinates", target.coordinates)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Leaves the value from newInstance in place when the key is absent.
        HELPER.getParcelable<LatLng>(state, "coordinates")?.let { target.coordinates = it }
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragment\$\$StateSaver", BUNDLERS)
    }
}
