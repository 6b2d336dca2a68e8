/*
 * Writes the fragment's scene into the saved-state Bundle under the key "scene" as a Serializable
 * and reads it back on restore, each time after the base fragment's own state. The injection
 * helper is keyed by this class's fully qualified name and uses an empty bundler map.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import android.os.Bundle
import com.evernote.android.state.Bundler
import com.evernote.android.state.InjectionHelper
import com.valretro.app.fragment.base.`BaseValretroFragment$$StateSaver`
import com.valretro.app.model.homecontrol.SceneModel

// Looked up by name by the state library, so the class name must stay as is.
class `HomeControlDevicesSelectFragment$$StateSaver`<T : HomeControlDevicesSelectFragment> : `BaseValretroFragment$$StateSaver`<T>() {

    companion object {
        private val BUNDLERS = HashMap<String, Bundler<*>>()
        private val HELPER = InjectionHelper("com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDevicesSelectFragment\$\$StateSaver", BUNDLERS)
    }

    override fun save(target: T, state: Bundle) {
        super.save(target, state)
        HELPER.putSerializable(state, "scene", target.scene)
    }

    override fun restore(target: T, savedState: Bundle) {
        super.restore(target, savedState)
        // The cast throws if the bundle holds no SceneModel under that key.
        target.scene = (HELPER.getSerializable(savedState, "scene") as SceneModel)
    }
}
