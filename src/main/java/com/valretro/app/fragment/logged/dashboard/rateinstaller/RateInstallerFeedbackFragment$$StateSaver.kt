/*
 * Saves the rateInstaller and progress fields of a RateInstallerFeedbackFragment into a Bundle and
 * reads them back, through one helper shared by all instances. restore expects a bundle that save
 * has written.
 */
package com.valretro.app.fragment.logged.dashboard.rateinstaller

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.evernote.android.state.Injector
import com.valretro.app.model.RateInstallerModel
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

class `RateInstallerFeedbackFragment$$StateSaver`<T : RateInstallerFeedbackFragment> : Injector.Object<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * BUNDLERS is never filled here, so the helper gets an empty map and no custom Bundler for
         * either field.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.dashboard.rateinstaller.RateInstallerFeedbackFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {

        // The keys must match those in restore.
        HELPER.putSerializable(state, "rateInstaller", target.rateInstaller)
        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, state: Bundle) {

        // The casts throw if "rateInstaller" or "progress" is absent or null.
        target.rateInstaller = HELPER.getSerializable(state, "rateInstaller") as RateInstallerModel
        target.progress = HELPER.getSerializable(state, "progress") as GenericProgressModel
    }
}
