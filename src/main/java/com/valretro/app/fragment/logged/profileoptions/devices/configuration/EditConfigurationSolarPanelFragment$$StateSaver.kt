/*
 * Saves and restores the solar-panel editing fragment's selected value through the Android-State
 * library. The base saver handles the inherited fields first, then this class writes or reads the
 * Selected entry as a Serializable. Save and restore share the key and the order.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.`BaseEditConfigurationFragment$$StateSaver`
import com.valretro.app.model.install.InstallConfigurationSolarPanelEnumModel

open class `EditConfigurationSolarPanelFragment$$StateSaver`<T : EditConfigurationSolarPanelFragment> :
    `BaseEditConfigurationFragment$$StateSaver`<T>() {

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // A null selection is stored as null, and the key must match the one read in restore.
        HELPER.putSerializable(state, "Selected", target!!.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast to the nullable enum type lets a missing or null entry restore selected as
        // null.
        target!!.selected =
            HELPER.getSerializable(
                state,
                "Selected"
            ) as InstallConfigurationSolarPanelEnumModel?
    }

    companion object {
        /**
         * No custom bundlers are added, so selected relies on the helper's serializable path.
         */
        private val BUNDLERS =
            HashMap<String, Bundler<*>>()
        /**
         * The helper is given this saver's fully qualified class name, which keeps its Bundle keys
         * apart from those of other savers.
         */
        private val HELPER: InjectionHelper =
            InjectionHelper(
                "com.valretro.app.fragment.logged.profileoptions.devices.configuration.EditConfigurationSolarPanelFragment\$\$StateSaver",
                BUNDLERS
            )
    }
}
