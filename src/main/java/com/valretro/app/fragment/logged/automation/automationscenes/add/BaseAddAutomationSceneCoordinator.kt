/*
 * Cancel callback that the intro step's coordinator inherits.
 */
package com.valretro.app.fragment.logged.automation.automationscenes.add

interface BaseAddAutomationSceneCoordinator {

    fun onCancel()

}
