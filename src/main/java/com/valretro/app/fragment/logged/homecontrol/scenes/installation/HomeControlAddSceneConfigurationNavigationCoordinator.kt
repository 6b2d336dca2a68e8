/*
 * Callbacks for a configuration step: cancel, or move the scene on to naming or to finishing.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import com.valretro.app.model.homecontrol.SceneModel

interface HomeControlAddSceneConfigurationNavigationCoordinator : BaseHomeControlAddScene {
    fun onGoToSceneName(sceneModel: SceneModel)
    fun onGoToFinish(sceneModel: SceneModel)
}
