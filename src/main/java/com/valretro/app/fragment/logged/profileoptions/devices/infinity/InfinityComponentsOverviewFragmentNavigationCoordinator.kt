/*
 * Navigation callbacks for the components overview: opening one tapped device, or scanning given a
 * list of devices.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import com.valretro.app.model.DeviceModel

interface InfinityComponentsOverviewFragmentNavigationCoordinator {

    fun didTapInfinityDevice(device: DeviceModel)

    fun didTapScanForDevices(devices: List<DeviceModel>)

}
