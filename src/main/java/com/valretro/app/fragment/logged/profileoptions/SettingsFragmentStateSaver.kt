package com.valretro.app.fragment.logged.profileoptions

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`

/**
 * Adds the settings mode to whatever the base saver stores, so the screen drawn again after a
 * recreation (a theme change) shows the same rows.
 */
open class `SettingsFragment$$StateSaver`<T : SettingsFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.profileoptions.SettingsFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(`fragment`: T, outState: Bundle) {
        super.save(`fragment`, outState)
        HELPER.putSerializable(outState, "mode", `fragment`.mode)
    }

    override fun restore(`fragment`: T, savedState: Bundle) {
        super.restore(`fragment`, savedState)
        `fragment`.mode = HELPER.getSerializable(savedState, "mode") as SettingsModeEnumModel
    }

}
