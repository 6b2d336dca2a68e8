/*
 * Saves and restores a fragment's `scene` and `progress` as Serializable Bundle entries, after the
 * parent saver has handled the base fragment's state. Save and restore use the same keys, "scene"
 * and "progress".
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

open class `HomeControlAddSceneConfigurationFragment$$StateSaver`<T : HomeControlAddSceneConfigurationFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()

        /**
         * The helper is keyed by this saver's class name and uses the empty BUNDLERS map.
         */
        private val HELPER: InjectionHelper = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneConfigurationFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(fragment: T, bundle: Bundle) {
        super.save(fragment, bundle)

        HELPER.putSerializable(bundle, "scene", fragment.scene)

        HELPER.putSerializable(bundle, "progress", fragment.progress)
    }

    override fun restore(fragment: T, bundle: Bundle) {
        super.restore(fragment, bundle)

        // The non-null casts require both keys to be present in the Bundle.
        fragment.scene = HELPER.getSerializable(bundle, "scene") as SceneModel

        fragment.progress = HELPER.getSerializable(bundle, "progress") as GenericProgressModel
    }
}
