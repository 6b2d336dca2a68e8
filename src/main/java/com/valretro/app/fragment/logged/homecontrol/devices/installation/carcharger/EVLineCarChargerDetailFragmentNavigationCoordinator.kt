/*
 * Hands off navigation when the user wants to manage a charger's schedules.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.model.etc.SmartDeviceModel

interface EVLineCarChargerDetailFragmentNavigationCoordinator {
    fun didTapManageSchedules(carCharger: SmartDeviceModel)
}
