/*
 * Navigation callbacks for an output module control detail screen: back to the devices list,
 * managing a control's states, opening an automation scene by id or model, and choosing an output
 * configuration.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

interface OutputModuleControlDetailNavigationCoordinator {

    fun onGotoBackToDevices()

    fun onGotoManageOutputModuleStates(control: OutputModuleControlModel)

    fun onGotoAutomationDetailWithAutomationSceneId(automationSceneId: Int)
    fun onGotoAutomationSceneDetail(automationScene: AutomationSceneModel)

    fun onGotoSelectOutputModuleConfiguration(control: OutputModuleControlModel, currentStateValue: String?)
}
