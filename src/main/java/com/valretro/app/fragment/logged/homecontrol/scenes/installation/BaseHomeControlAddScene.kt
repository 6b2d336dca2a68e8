/*
 * Declares the cancel callback that the add-scene navigation coordinator interfaces extend.
 */
package com.valretro.app.fragment.logged.homecontrol.scenes.installation

interface BaseHomeControlAddScene {
    fun onCancel()
}
