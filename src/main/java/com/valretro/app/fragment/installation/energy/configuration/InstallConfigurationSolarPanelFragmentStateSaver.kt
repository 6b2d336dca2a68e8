/*
 * Saves and restores the solar panel fragment's selected value in a Bundle, after the base flow
 * fragment saver has written or read the shared fields. The value goes through the android-state
 * InjectionHelper as a Serializable under the key Selected, with restore mirroring the order of
 * save.
 */
package com.valretro.app.fragment.installation.energy.configuration

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.configuration.base.`BaseInstallConfigurationFlowFragment$$StateSaver`

open class `InstallConfigurationSolarPanelFragment$$StateSaver`<T : InstallConfigurationSolarPanelFragment> : `BaseInstallConfigurationFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // A null saved value comes back as null.
        target.selected = HELPER.getSerializable(state, "Selected")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * Named after the fragment's canonical name plus the suffix; BUNDLERS is empty, so no
         * custom bundlers apply.
         */
        private val HELPER = InjectionHelper(
                InstallConfigurationSolarPanelFragment::class.java.canonicalName + "\$\$StateSaver",
                BUNDLERS)
    }
}
