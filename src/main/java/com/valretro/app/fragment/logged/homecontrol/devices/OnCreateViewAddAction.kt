/*
 * Handles the add button by the fragment's current type, after the preference check; a refused
 * check shows the read-only error instead.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction

internal class OnCreateViewAddAction(private val fragment: SmartDevicesOverviewFragment) : () -> Unit {
    override fun invoke() {
        if (ValretroPreferenceModel.canPerformAction()) {
            // ALL opens the add-device screen and FAVOURITES the add-favourite flow; any other
            // type passes the check but does nothing.
            when (fragment.type) {
                DevicesControlTypeEnumModel.ALL -> {
                    fragment.coordinator.onGotoAddDevice()
                }
                DevicesControlTypeEnumModel.FAVOURITES -> {
                    fragment.coordinator.didTapAddFavourite()
                }
                else -> {}
            }
        } else {
            fragment.showReadOnlyError()
        }
    }
}
