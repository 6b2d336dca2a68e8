/*
 * Declares the navigation the devices list needs: adding a device (given the installed types,
 * empty by default), opening details, or reinstalling.
 */
package com.valretro.app.fragment.logged.profileoptions.devices

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel

interface MyValretroDevicesNavigationCoordinator {

    fun onGoToAddValretroDevice(installedTypes: ArrayList<DeviceTypeEnumModel> = arrayListOf())

    fun onGoToValretroDeviceDetail(device: DeviceModel)

    fun onGotoReinstallValretroDevice()
}
