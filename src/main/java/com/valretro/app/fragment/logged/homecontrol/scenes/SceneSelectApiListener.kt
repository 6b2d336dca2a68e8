/*
 * Reports a scene being selected or deselected; HomeControlScenesSelectFragment links or unlinks
 * its plug in response.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes

interface SceneSelectApiListener {

    fun selectScene(sceneId: String, selected: Boolean)

}
