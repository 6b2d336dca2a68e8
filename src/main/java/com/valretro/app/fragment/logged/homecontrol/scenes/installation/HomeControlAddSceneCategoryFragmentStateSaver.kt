/*
 * Saves and restores the fragment's progress model in a Bundle on top of the base fragment's saved
 * state, using a Serializable helper keyed by this saver's class name.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddSceneCategoryFragment$$StateSaver`<T : HomeControlAddSceneCategoryFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryFragment\$\$StateSaver",
            BUNDLERS)
    }

	override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "progress", fragment.progress)
	}

	override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
	// The key must match the one used in save. A missing entry yields null, and then the non-null
	// cast throws.
	fragment.progress = HELPER.getSerializable(savedInstanceState, "progress") as GenericProgressModel;
	}
}
