/*
 * Extends the shared add-scene contract with navigation to the scene category step.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

interface HomeControlAddSceneInfoNavigationCoordinator : BaseHomeControlAddScene {
    fun onGoToSceneCategory()
}
