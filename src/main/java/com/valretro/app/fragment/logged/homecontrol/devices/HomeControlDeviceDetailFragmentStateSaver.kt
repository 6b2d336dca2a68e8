/*
 * Saves and restores the fragment's device when the fragment is recreated. The base saver handles
 * inherited state first, then device is stored as a Serializable under the key "device" and cast
 * back to BaseHomeControlModel on restore, so the model must be Serializable.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import java.util.HashMap

class `HomeControlDeviceDetailFragment$$StateSaver`<T : HomeControlDeviceDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(f: T, outState: Bundle) {
        super.save(f, outState)
        HELPER.putSerializable(outState, "device", f.device)
    }

    override fun restore(f: T, savedInstanceState: Bundle) {
        super.restore(f, savedInstanceState)
        f.device = HELPER.getSerializable(savedInstanceState, "device") as BaseHomeControlModel
    }

    companion object {
        /**
         * The helper is keyed by this saver's class name and gets an empty bundler map, so fields
         * use its default Bundle handling.
         */
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol" +
                ".devices.HomeControlDeviceDetailFragment\$\$StateSaver", BUNDLERS)
    }
}
