/*
 * Callback interface through which a battery category picker reports the chosen battery device
 * type.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.model.homecontrol.BatteryDeviceType

interface SelectBatteryCategoryBottomSheetFragmentNavigationCoordinator
{
	fun onUpdate(selectedBatteryDeviceType : BatteryDeviceType)
}
