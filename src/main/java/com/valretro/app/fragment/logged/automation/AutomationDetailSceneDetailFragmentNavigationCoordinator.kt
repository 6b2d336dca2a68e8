/*
 * Declares the callback a coordinator receives after unlinking a scene succeeds.
 */
package com.valretro.app.fragment.logged.automation

interface AutomationDetailSceneDetailFragmentNavigationCoordinator {
    fun didDeleteAutomationScene()
}
