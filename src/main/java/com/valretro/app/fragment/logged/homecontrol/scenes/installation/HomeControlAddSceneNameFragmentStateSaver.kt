/*
 * Persists the fragment's `scene` and `progress` into a `Bundle` and restores them, after the base
 * saver handles its own fields. Both values go in as `Serializable` under the keys "scene" and
 * "progress". Restore must use the same keys that save wrote.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel
import java.util.HashMap

open class `HomeControlAddSceneNameFragment$$StateSaver`<T: HomeControlAddSceneNameFragment>: `BaseValretroFragment$$StateSaver`<T>() {

    override fun save(fragment: T, outState: Bundle) {
        super.save(fragment, outState)
        // Both properties are `lateinit`, so saving before `newInstance` has set them throws.
        HELPER.putSerializable(outState, "scene", fragment.scene)
        HELPER.putSerializable(outState, "progress", fragment.progress)
    }

    override fun restore(fragment: T, savedState: Bundle) {
        super.restore(fragment, savedState)
        // The non-null casts fail if the bundle lacks either entry or holds another type.
        fragment.scene = HELPER.getSerializable(savedState, "scene") as SceneModel
        fragment.progress = HELPER.getSerializable(savedState, "progress") as GenericProgressModel
    }

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        /**
         * The helper is keyed by the saver's fully qualified name and uses an empty bundler map.
         */
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneNameFragment\$\$StateSaver", BUNDLERS)
    }
}
