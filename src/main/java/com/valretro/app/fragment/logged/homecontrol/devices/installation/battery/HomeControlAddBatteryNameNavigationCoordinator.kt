/*
 * Navigation callbacks the battery-name screen adds to BaseHomeControlAddBatteryListener: moving
 * to the IP step and opening the device-type picker.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.model.homecontrol.BatteryDeviceType
import com.valretro.app.model.homecontrol.BatteryModel

interface HomeControlAddBatteryNameNavigationCoordinator : BaseHomeControlAddBatteryListener {
    fun onGoToBatteryIp(battery: BatteryModel)
    fun onGotoSelectType(batteryDeviceTypes: List<BatteryDeviceType>, activeBatteryDeviceType: BatteryDeviceType?)
}
