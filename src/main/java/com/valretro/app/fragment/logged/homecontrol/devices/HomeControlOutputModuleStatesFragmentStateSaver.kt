/*
 * Saves and restores the fragment's control in a Bundle through the Android-State InjectionHelper,
 * running the base fragment's saver first in both directions.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

class `HomeControlOutputModuleStatesFragment$$StateSaver`<T : HomeControlOutputModuleStatesFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: HashMap<String, Bundler<*>> = HashMap()
        /**
         * The helper is keyed by the fragment saver's class name and gets an empty bundler map, so
         * control goes through plain Serializable storage.
         */
        private val HELPER: InjectionHelper =
            InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.HomeControlOutputModuleStatesFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "control", target.control)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // Reads the same "control" key that save writes, so renaming the key in one method
        // requires renaming it in the other.
        target.control = (HELPER.getSerializable(state, "control") as OutputModuleControlModel)
    }
}
