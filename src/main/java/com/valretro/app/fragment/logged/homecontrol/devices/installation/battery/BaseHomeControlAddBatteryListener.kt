package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryModel

/**
 * ## Internal: interface that listens for home control battery callbacks
 */
interface BaseHomeControlAddBatteryListener : BaseHomeControlAddCoordinatorNavigationCoordinator {
    /** Required: if the battery addition process was cancelled */
    fun onCancel(battery: BatteryModel)
}
