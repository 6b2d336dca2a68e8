/*
 * Callbacks for the category info step: cancel, or continue to scene setup with the scene.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import com.valretro.app.model.homecontrol.SceneModel

interface HomeControlAddSceneCategoryInfoNavigationCoordinator : BaseHomeControlAddScene {
    fun onGoToSceneSetup(sceneModel: SceneModel)
}
