/*
 * Callbacks that scene detail code uses to ask its host to change a scene, its devices or plug
 * links, or to report read-only errors.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.SceneModel

interface SceneDetailApiListener {

    fun updateSceneName(scene: SceneModel)
    fun deleteScene(sceneId: String)
    fun rebuild()
    fun loadDevices(scene: SceneModel)
    fun decoupleScene(plug: PlugModel)
    fun showReadOnlyError()

}
