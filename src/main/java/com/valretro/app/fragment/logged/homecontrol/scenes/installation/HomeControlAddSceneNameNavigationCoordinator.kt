/*
 * Adds the navigation to device selection on top of the base scene-adding navigation.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import com.valretro.app.model.homecontrol.SceneModel

interface HomeControlAddSceneNameNavigationCoordinator: BaseHomeControlAddScene {
    fun onGoToAddDevices(scene: SceneModel)
}
