/*
 * Declares didTapDelete, which the fragment implements to start unlinking a scene.
 */
package com.valretro.app.fragment.logged.automation

interface AutomationDetailSceneDetailFragmentListener {
    fun didTapDelete()
}
