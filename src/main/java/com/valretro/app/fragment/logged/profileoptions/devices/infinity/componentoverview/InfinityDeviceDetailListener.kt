/*
 * Declares callbacks for removing a device, renaming installed or output modules, showing a
 * read-only error and requesting a rebuild.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview

import com.valretro.app.model.DeviceModel

interface InfinityDeviceDetailListener {

    fun didTapRemove(device: DeviceModel)

    fun showReadOnlyError()

    fun updateInstalledDevice(device: DeviceModel, name: String)

    fun updateOutputModuleName(device: DeviceModel, name: String)
    fun rebuild()
}
