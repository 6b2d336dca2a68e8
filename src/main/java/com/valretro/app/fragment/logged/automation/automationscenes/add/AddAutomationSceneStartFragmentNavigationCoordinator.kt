/*
 * Callback for leaving the intro step, plus the inherited onCancel.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

interface AddAutomationSceneStartFragmentNavigationCoordinator : BaseAddAutomationSceneCoordinator {

    fun didTapNextOnAddAutomationSceneStart()

}
