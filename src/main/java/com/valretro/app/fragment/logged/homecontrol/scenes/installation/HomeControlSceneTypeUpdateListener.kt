/*
 * A callback contract signalling that a scene should be updated.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

interface HomeControlSceneTypeUpdateListener {
    fun onUpdateScene()
}
