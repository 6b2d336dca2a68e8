/*
 * Handles a configuration chosen for one output module: if the preference check allows actions, it
 * opens the configuration selection screen; otherwise the fragment shows its read-only error.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class BuildOutputModuleConfigurationAction(
    private val fragment: SmartDevicesOverviewFragment,
    private val outputModuleControl: OutputModuleControlModel
) : (String?) -> Unit {
    override fun invoke(configuration: String?) {
        if (ValretroPreferenceModel.canPerformAction()) {
            // The configuration may be null and is forwarded unchanged with the module.
            fragment.coordinator.onGotoSelectOutputModuleConfiguration(outputModuleControl, configuration)
        } else {
            fragment.showReadOnlyError()
        }
    }
}
