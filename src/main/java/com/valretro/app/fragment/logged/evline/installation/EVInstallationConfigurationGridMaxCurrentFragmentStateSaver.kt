/*
 * Writes the fragment's chargingStation into a Bundle under the key "chargingStation" and reads it
 * back on restore, after the base flow fragment's own state. The Evernote state library calls save
 * and restore through the base class.
 */
package com.valretro.app.fragment.logged.evline.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.`BaseFlowFragment$$StateSaver`
import com.valretro.app.model.evcharging.EVChargingStationModel
import java.util.HashMap

// Looked up by name at runtime: the fragment's class name followed by "$$StateSaver"
open class `EVInstallationConfigurationGridMaxCurrentFragment$$StateSaver`<T : EVInstallationConfigurationGridMaxCurrentFragment> : `BaseFlowFragment$$StateSaver`<T>() {

    /**
     * The base state is saved first. The value goes in as Serializable, so the model has to be
     * serializable.
     */
    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "chargingStation", target.chargingStation)
    }

    /**
     * When nothing is stored, the lateinit field is left as it was.
     */
    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        (HELPER.getSerializable(state, "chargingStation") as EVChargingStationModel?)?.let { target.chargingStation = it }
    }

    companion object {

        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is keyed by this class's name. No custom bundlers are registered.
         */
        private val HELPER: InjectionHelper =
                InjectionHelper(
                        "com.valretro.app.fragment.logged.evline.installation.EVInstallationConfigurationGridMaxCurrentFragment\$\$StateSaver",
                        BUNDLERS)
    }
}
