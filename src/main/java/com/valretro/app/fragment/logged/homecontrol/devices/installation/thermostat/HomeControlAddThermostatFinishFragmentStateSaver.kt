/*
 * Writes the fragment's `thermostat` and `progress` into a Bundle under the keys "thermostat" and
 * "progress", and reads them back, after the base fragment's state is handled through `super`.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.ThermostatModel
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

class `HomeControlAddThermostatFinishFragment$$StateSaver`<T : HomeControlAddThermostatFinishFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "thermostat", target.thermostat)
        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a non-null type, so restore throws if the key is missing or holds another
        // type.
        target.thermostat = HELPER.getSerializable(state, "thermostat") as ThermostatModel
        target.progress = HELPER.getSerializable(state, "progress") as GenericProgressModel
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's full class name.
         */
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.thermostat.HomeControlAddThermostatFinishFragment" + "\$\$StateSaver", BUNDLERS
        )
    }
}
