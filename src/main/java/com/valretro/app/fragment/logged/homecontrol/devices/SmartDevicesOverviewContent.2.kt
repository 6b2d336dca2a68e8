package com.valretro.app.fragment.logged.homecontrol.devices

import androidx.compose.runtime.Composable
import com.valretro.app.presentation.components.SMPFabScaffold
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation

@Composable
internal fun SmartDevicesOverviewContent(fragment: SmartDevicesOverviewFragment) {
    // Disable + Button (add smart-device) if EV Wall Home is present
    // and active ServiceLocation is not a parent
    val hasEvWallHome = fragment.viewModel.smartDevices.value.any { it.model?.isEVWallHome == true }
    val isEvWallHomeBlocked = hasEvWallHome && !getActiveServiceLocation(ValretroPreferenceModel).isFunctionTypeLocalityParent

    // The FAB shows only when the type allows adding, at least one smart device or device exists,
    // and no EV Wall Home block applies.
    SMPFabScaffold(
        shouldShowFabButton = fragment.type.shouldShowAddButton &&
            (fragment.viewModel.smartDevices.value.isNotEmpty() || fragment.viewModel.devices.value.isNotEmpty()) &&
            !isEvWallHomeBlocked,
        fabAction = SmartDevicesOverviewFabAction(fragment),
        fabContent = {
            SmartDevicesOverviewFabContent(fragment)
        }
    )
}
