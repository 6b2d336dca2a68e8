/*
 * Navigation the scene detail screen asks for: edit, plug selection, back to the scenes.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import com.valretro.app.model.homecontrol.SceneModel

interface HomeControlSceneDetailNavigationCoordinator {
    fun onGotoEdit(scene: SceneModel)
    fun onGotoPlugSelect(scene: SceneModel)
    fun onGotoBackToScenes()
}
