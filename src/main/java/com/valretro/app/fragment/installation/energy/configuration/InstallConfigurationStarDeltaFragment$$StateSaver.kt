/*
 * Keeps the star-delta fragment's chosen value across saved instance state. Both save and restore
 * call the base-fragment saver first, so device, service location and configuration are handled
 * before the one extra "Selected" entry. Save and restore must use the same key.
 */
package com.valretro.app.fragment.installation.energy.configuration

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.installation.energy.configuration.base.`BaseInstallConfigurationFlowFragment$$StateSaver`
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel

// The class name is looked up by the state library as "<fragment>$$StateSaver"
open class `InstallConfigurationStarDeltaFragment$$StateSaver`<T : InstallConfigurationStarDeltaFragment> : `BaseInstallConfigurationFlowFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS: MutableMap<String, Bundler<*>> = HashMap()
        private val HELPER: InjectionHelper = InjectionHelper(
            "com.valretro.app.fragment.installation.energy.configuration.InstallConfigurationStarDeltaFragment\$\$StateSaver",
            BUNDLERS
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // The value may be null when the user has not picked anything yet. It is stored under
        // "Selected", the exact key restore reads back.
        HELPER.putSerializable(state, "Selected", target.selected)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is to a nullable type, so a stored null comes back as null instead of throwing.
        target.selected = HELPER.getSerializable(
            state,
            "Selected"
        ) as InstallConfigurationStarDeltaEnumModel?
    }

}
