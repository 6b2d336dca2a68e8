/*
 * Declares the cancel and back callbacks that both step coordinators extend.
 */
package com.valretro.app.fragment.logged.automation.add

interface BaseAddAutomationCoordinator {
    fun onCancel()
    fun goBack()
}
