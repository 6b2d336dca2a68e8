/*
 * Saves and restores the solar export fragment's selected value in a Bundle, letting the base flow
 * fragment saver handle the shared fields first. The value is stored as a Serializable under the
 * key Selected through the android-state InjectionHelper, and restore reads it back in the same
 * order.
 */
package com.valretro.app.fragment.installation.energy.configuration

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.configuration.base.`BaseInstallConfigurationFlowFragment$$StateSaver`

open class `InstallConfigurationSolarExportFragment$$StateSaver`<T : InstallConfigurationSolarExportFragment> : `BaseInstallConfigurationFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        // A null that was saved is restored as null.
        target.selected = HELPER.getSerializable(state, "Selected")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * Named after the fragment's canonical name plus the suffix; the empty BUNDLERS map
         * registers no custom bundlers.
         */
        private val HELPER = InjectionHelper(
                InstallConfigurationSolarExportFragment::class.java.canonicalName + "\$\$StateSaver",
                BUNDLERS)
    }
}
