/*
 * Extends the cancel and back contract with one forward callback.
 */
package com.valretro.app.fragment.logged.automation.add

interface AddAutomationStartFragmentNavigationCoordinator : BaseAddAutomationCoordinator {
    fun didTapNextOnAddAutomationStart()
}
