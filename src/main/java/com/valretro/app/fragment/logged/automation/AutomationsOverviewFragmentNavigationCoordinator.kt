/*
 * Declares the navigation callbacks the automations overview uses to open one automation's detail
 * or the add flow.
 */
package com.valretro.app.fragment.logged.automation

import com.valretro.app.model.automation.AutomationModel

interface AutomationsOverviewFragmentNavigationCoordinator {
    fun onGotoAutomationDetail(automation: AutomationModel)
    fun onGotoAddAutomation()
}
