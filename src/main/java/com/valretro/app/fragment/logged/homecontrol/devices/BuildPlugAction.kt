/*
 * Forwards an action chosen for one plug to the fragment as a status update, or shows the
 * read-only error when the preference check refuses actions.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class BuildPlugAction(
    private val fragment: SmartDevicesOverviewFragment,
    private val plug: PlugModel,
) : (PlugActionEnumModel) -> Unit {
    override fun invoke(action: PlugActionEnumModel) {
        if (ValretroPreferenceModel.canPerformAction()) {
            // Only the plug id is sent, paired with the chosen action.
            fragment.updatePlugStatus(plug.id, action)
        } else {
            fragment.showReadOnlyError()
        }
    }
}
