/*
 * Callbacks the switch detail rows invoke on their screen: reloading, rebuilding, the read-only
 * error, status, learning, accelerometer, name, delete, clear-data and opening a linked automation
 * scene.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel

interface ValretroSwitchDetailListener {
    fun loadData()
    fun rebuild()
    fun showReadOnlyError()

    fun updateSwitchStatus(switchId: String, action: PlugActionEnumModel)
    fun updateLearnWith(enabled: Boolean)
    fun updateAccelerometer(plug: PlugModel)
    fun updateSwitchName(plug: PlugModel)
    fun deleteValretroSwitch(switchId: String)
    fun clearDataValretroSwitch(switchId: String)
    fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel)
}
