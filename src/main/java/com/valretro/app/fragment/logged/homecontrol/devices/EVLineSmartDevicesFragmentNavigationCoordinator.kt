/*
 * Declares the navigation callbacks a devices screen uses to open appliance, device, car charger
 * strategy or schedule screens, and a manual given by string resource id.
 */
package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel

interface EVLineSmartDevicesFragmentNavigationCoordinator {
	fun onGotoApplianceDetail(applianceId: String)

	fun onGotoOptimizationStrategy(carChargerId: String)

	fun onGotoDeviceDetail(smartDevice: BaseHomeControlModel)

	fun didTapManageSchedules(carCharger: SmartDeviceModel)

	fun didTapManual(manualUrlResId: Int)
}
