/*
 * Callbacks an output module control detail screen offers its rows: changing a control's state or
 * name, deleting it, reloading data, rebuilding the list, reporting the read-only error and
 * opening a linked automation scene.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.detail

import com.valretro.app.model.automation.AutomationSceneModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel

interface OutputModuleControlDetailListener {
    /**
     * Takes the whole control together with the configuration name chosen for its output.
     */
    fun updateOutputModuleState(outputModuleControl: OutputModuleControlModel, name: OutputModuleOutputControlConfigurationNameEnumModel)
    fun loadData()
    fun rebuild()
    fun showReadOnlyError()
    fun deleteOutputModuleControl(controlId: String, controlName: String)
    fun updateOutputModuleControlName(name: String, control: OutputModuleControlModel)
    fun didTapConnectedAutomationScene(automationScene: AutomationSceneModel)
}
