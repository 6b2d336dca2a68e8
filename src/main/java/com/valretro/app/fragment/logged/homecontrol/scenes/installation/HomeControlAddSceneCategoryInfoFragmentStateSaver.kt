/*
 * Adds the scene and the progress model to the base fragment's saved Bundle and reads them back on
 * restore, each under its own string key.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel

open class `HomeControlAddSceneCategoryInfoFragment$$StateSaver`<T : HomeControlAddSceneCategoryInfoFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is tied to this saver's qualified name, with no custom bundlers registered.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneCategoryInfoFragment\$\$StateSaver",
            BUNDLERS)
    }

	override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        HELPER.putSerializable(outState, "scene", fragment.scene)
        HELPER.putSerializable(outState, "progress", fragment.progress)
	}

	override fun restore(fragment: T, savedInstanceState: Bundle) {
        super.restore(fragment, savedInstanceState)
	// These keys must match those in save, and if either entry is missing the non-null casts
	// throw. On the save side, the lateinit fields must already be set when they are read.
	fragment.scene = HELPER.getSerializable(savedInstanceState, "scene") as SceneModel;
	fragment.progress = HELPER.getSerializable(savedInstanceState, "progress") as GenericProgressModel;
	}
}
