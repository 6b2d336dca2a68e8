/*
 * Saves and restores the fragment's battery and progress through a Bundle for the android-state
 * library. save first writes the parent class's state and then both objects as Serializable values
 * under the keys "battery" and "progress". restore runs the parent's restore first and then reads
 * the same keys back.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddBatteryIpFragment$$StateSaver`<T : HomeControlAddBatteryIpFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Empty, so no custom Bundler is registered for these fields.
         */
        private val BUNDLERS: HashMap<String, Bundler<*>> = hashMapOf()

        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryIpFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(inst: T, state: Bundle) {
        super.save(inst, state)
        HELPER.putSerializable(state, "battery", inst.battery)
        HELPER.putSerializable(state, "progress", inst.progress)
    }

    override fun restore(inst: T, state: Bundle) {
        super.restore(inst, state)
        // lateinit properties cannot hold null, so missing values are skipped
        (HELPER.getSerializable(state, "battery") as BatteryModel?)?.let { inst.battery = it }
        (HELPER.getSerializable(state, "progress") as GenericProgressModel?)?.let { inst.progress = it }
    }
}
