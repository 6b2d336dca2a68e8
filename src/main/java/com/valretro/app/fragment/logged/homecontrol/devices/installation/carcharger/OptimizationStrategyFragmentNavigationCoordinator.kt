/*
 * Navigation hook for leaving this screen to manage a charger's schedules.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.model.etc.SmartDeviceModel

interface OptimizationStrategyFragmentNavigationCoordinator {

    fun didTapManageSchedules(carCharger: SmartDeviceModel)
}
