/*
 * Saves and restores a RateInstallerSuccessFragment's progress model through a Bundle under the
 * key "progress". It uses the Android-State injector hooks: save writes the model as a
 * Serializable, and restore reads it back and casts it.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

class `RateInstallerSuccessFragment$$StateSaver`<T : RateInstallerSuccessFragment> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerSuccessFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {

        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, state: Bundle) {

        // The non-null cast means restore needs a bundle written by save. If the "progress" entry
        // is missing, this line throws instead of leaving progress unset.
        target.progress = HELPER.getSerializable(state, "progress") as GenericProgressModel
    }
}
