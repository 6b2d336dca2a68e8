/*
 * Navigation callbacks for the device step, adding the finish handoff to the base wizard actions.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

import com.valretro.app.model.homecontrol.SceneModel

interface HomeControlAddSceneDevicesNavigationCoordinator : BaseHomeControlAddScene {
    /**
     * End of the wizard
     */
    fun onGoToFinish(sceneModel: SceneModel)
}
