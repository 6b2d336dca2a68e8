/*
 * Applies a configuration name picked for one output module: the fragment updates the module state
 * only when ValretroPreferenceModel.canPerformAction() returns true, otherwise it shows the
 * read-only error.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlConfigurationNameEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class BuildOutputModuleNameAction(
    private val fragment: SmartDevicesOverviewFragment,
    private val outputModuleControl: OutputModuleControlModel
) : (OutputModuleOutputControlConfigurationNameEnumModel) -> Unit {
    override fun invoke(name: OutputModuleOutputControlConfigurationNameEnumModel) {
        // The check runs on every invocation rather than when the handler is built, so the handler
        // follows the current result of the preference check.
        if (ValretroPreferenceModel.canPerformAction()) {
            fragment.updateOutputModuleState(outputModuleControl, name)
        } else {
            fragment.showReadOnlyError()
        }
    }
}
