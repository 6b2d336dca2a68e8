/*
 * Saves the fragment's scene and sceneId into a Bundle and reads them back, on top of what the
 * base fragment's saver stores, through an InjectionHelper named after this class.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import android.os.Bundle

import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel

class `HomeControlSceneDetailFragment$$StateSaver`<T : HomeControlSceneDetailFragment> : `BaseValretroFragment$$StateSaver`<T>() {
    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        // The keys "Scene" and "sceneId" must match the ones read in restore.
        HELPER.putSerializable(state, "Scene", target.scene)
        // Reading the lateinit sceneId throws if it was never set.
        HELPER.putString(state, "sceneId", target.sceneId)
    }

    override fun restore(target: T, state: Bundle) {
        super.restore(target, state)
        // The cast is nullable because scene is still null when state is saved before it loads.
        target.scene = HELPER.getSerializable(state, "Scene") as SceneModel?
        target.sceneId = HELPER.getString(state, "sceneId")
    }

    companion object {
        private val BUNDLERS = java.util.HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlSceneDetailFragment\$\$StateSaver", BUNDLERS)
    }
}
