/*
 * Navigation actions the car charger detail screen hands off. They cover returning to the smart
 * devices overview, opening an appliance, configuration properties in a given mode, a manual URL,
 * or schedule management.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.carcharger

import com.valretro.app.fragment.logged.etc.detail.SmartDeviceDetailPropertiesModeEnumModel
import com.valretro.app.model.etc.SmartDeviceModel

interface CarChargerDetailFragmentNavigationCoordinator
{
	fun onGoBackToSmartDevicesOverview()

	fun onGotoApplianceDetail(applianceId : String)

	fun didTapConfigurationProperties(carCharger : SmartDeviceModel, mode : SmartDeviceDetailPropertiesModeEnumModel)

	fun didTapManual(url : String)

	fun didTapManageSchedules(carCharger : SmartDeviceModel)
}
