/*
 * Saves and restores the recap fragment's battery and progress in a Bundle so they survive
 * recreation. Each call first lets the parent saver handle base-class state. It then writes or
 * reads the two values as Serializable under the keys "battery" and "progress", which must match
 * between save and restore.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.view.progress.GenericProgressModel

import java.util.HashMap

open class `HomeControlAddBatteryRecapFragment$$StateSaver`<T : HomeControlAddBatteryRecapFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.installation.battery.HomeControlAddBatteryRecapFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, bundle: Bundle) {
        super.save(target, bundle)

        HELPER.putSerializable(bundle, "battery", target.battery)
        HELPER.putSerializable(bundle, "progress", target.progress)
    }

    override fun restore(target: T, bundle: Bundle) {
        super.restore(target, bundle)

        // The direct casts mean a bundle missing either key, or holding another type, fails here.
        target.battery = HELPER.getSerializable(bundle, "battery") as BatteryModel
        target.progress = HELPER.getSerializable(bundle, "progress") as GenericProgressModel
    }
}
