/*
 * Navigation contract for the manufacturer step: the base add-device navigation plus a callback
 * for the chosen battery manufacturer.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.homecontrol.BatteryManufacturerModel

interface HomeControlAddBatteryManufacturerNavigationCoordinator: BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun onManufacturerSelected(manufacturer: BatteryManufacturerModel)
}
