/*
 * Navigation callbacks a comfort plug detail screen uses to return to the devices overview or open
 * an appliance, an automation scene, category choice or scene choice for a plug.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugModel

interface ComfortPlugDetailNavigationCoordinator {

    fun onGotoBackToSmartDevicesOverview()

    fun onGotoApplianceDetail(applianceId: String)

    fun onGotoAutomationDetailWithAutomationSceneId(automationSceneId: Int)
    fun onGotoAutomationSceneDetail(automationScene: AutomationSceneModel)

    fun onGotoSelectCategory()

    fun onGotoSelectScenes(plug: PlugModel)
}
