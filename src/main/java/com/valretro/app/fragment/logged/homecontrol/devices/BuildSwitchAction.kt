/*
 * Turns a toggle of one switch into a plug status update: the checked flag becomes a plug action,
 * which is sent only when the preference check allows actions.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class BuildSwitchAction(
    private val fragment: SmartDevicesOverviewFragment,
    private val switch: PlugModel,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        // Example: checked true maps to ON and false to OFF; the action is built before the check
        // but used only if it passes.
        val action = if (checked) PlugActionEnumModel.ON else PlugActionEnumModel.OFF
        if (ValretroPreferenceModel.canPerformAction()) {
            fragment.updatePlugStatus(switch.id, action)
        } else {
            fragment.showReadOnlyError()
        }
    }
}
