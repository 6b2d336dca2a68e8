/*
 * Extends home-control navigation with opening a single scene's detail, given its id.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator

interface HomeControlScenesNavigationCoordinator : HomeControlNavigationCoordinator {
    fun onGotoSceneDetail(sceneId : String)
}
