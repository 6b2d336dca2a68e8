/*
 * Navigation actions for the device-type screen: adding specific device kinds, choosing smart
 * device types, and opening a webshop URL.
 */
package com.valretro.app.fragment.logged.etc.devices

import com.valretro.app.model.etc.SmartDeviceTypeModel

interface ETCAddDeviceFragmentNavigationCoordinator {
    fun didTapAddThermostat()

    fun didTapAddBattery()

    fun didTapAddControlDevice()

    fun didTapSmartDeviceTypes(smartDeviceTypes: List<SmartDeviceTypeModel>)

    fun didTapAddSmartDeviceWithSwitch(smartDeviceType: SmartDeviceTypeModel)

    fun didTapOpenWebshop(url: String)
}
