/*
 * Callbacks a comfort plug detail screen gets: saving name and accelerometer edits as a whole
 * PlugModel, sending a status action by plug id, deleting, opening a connected automation scene,
 * reloading, redrawing and the read-only notice.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel

interface ComfortPlugDetailListener {
    fun updatePlugName(plug: PlugModel)

    fun updatePlugStatus(
            plugId: String,
            action: PlugActionEnumModel)

    fun updateAccelerometer(plug: PlugModel)

    fun deleteComfortPlug(plugId: String)

    fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel)

    fun loadData()

    fun showReadOnlyError()

    fun rebuild()
}
