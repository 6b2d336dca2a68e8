/*
 * Saves and restores the phase setup fragment's selected value in a Bundle, always after the base
 * flow fragment saver has handled the shared fields. Restore follows the same order as save, and
 * the value travels through the android-state InjectionHelper as a Serializable under the key
 * Selected.
 */
package com.valretro.app.fragment.installation.energy.configuration

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.configuration.base.`BaseInstallConfigurationFlowFragment$$StateSaver`

/**
 * The untyped result of getSerializable is assigned to the enum-typed selected field.
 */
@Suppress("UNCHECKED_CAST")
open class `InstallConfigurationPhaseSetupFragment$$StateSaver`<T : InstallConfigurationPhaseSetupFragment> : `BaseInstallConfigurationFlowFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)

        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)

        target.selected = HELPER.getSerializable(state, "Selected")
    }

    companion object {

        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * Named after the fragment's canonical name plus the suffix; BUNDLERS stays empty, so no
         * custom bundlers are used.
         */
        private val HELPER = InjectionHelper(
                InstallConfigurationPhaseSetupFragment::class.java.canonicalName + "\$\$StateSaver",
                BUNDLERS)
    }
}
