/*
 * Saves and restores the fragment's carCharger and carChargerId in a Bundle through the state
 * library's InjectionHelper, after the base saver has handled the inherited fields. Both methods
 * use the same keys, so a key renamed on only one side would break restoring. Restoring
 * carChargerId lets initBehaviour fetch the charger again after the fragment is recreated.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.etc.SmartDeviceModel
import java.util.HashMap

open class `OptimizationStrategyFragment$$StateSaver`<T : OptimizationStrategyFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is built from this class's qualified name and the shared bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger.OptimizationStrategyFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state,"CarCharger", target.carCharger)
        HELPER.putString(state,"carChargerId", target.carChargerId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.carCharger = HELPER.getSerializable(state,"CarCharger") as SmartDeviceModel?
        target.carChargerId = HELPER.getString(state,"carChargerId")
    }
}
