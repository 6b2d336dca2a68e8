/*
 * Saves and restores the fragment's scene and progress through the Android-State library, on top
 * of the base fragment's saved state. Both are written as Serializable under the keys scene and
 * progress. On restore each is assigned only when present, so a missing entry leaves that lateinit
 * field unset.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel
import com.valretro.app.view.progress.GenericProgressModel

@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "USELESS_CAST")
open class `HomeControlAddSceneDevicesFragment$$StateSaver`<T : HomeControlAddSceneDevicesFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        /**
         * Built with an empty bundler map, so both fields go through plain Serializable handling.
         */
        private val HELPER = InjectionHelper(
            "com.valretro.app.fragment.logged.homecontrol.scenes.installation.HomeControlAddSceneDevicesFragment\$\$StateSaver",
            HashMap<String, Bundler<*>>()
        )
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "scene", target.scene)
        HELPER.putSerializable(state, "progress", target.progress)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        (HELPER.getSerializable(state, "scene") as SceneModel?)?.let { target.scene = it }
        (HELPER.getSerializable(state, "progress") as GenericProgressModel?)?.let { target.progress = it }
    }
}
