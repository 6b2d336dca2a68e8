/*
 * Navigation targets from device information: back out, realtime status, firmware update with a
 * given firmware, and a connection test.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import com.valretro.app.model.install.froggee.FroggeeFirmwareModel
import com.valretro.app.model.install.froggee.FroggeeModel

interface FroggeeInformationNavigationCoordinator {
    fun onGotoBackToFroggees()
    fun onGotoRealtimeStatus(froggee: FroggeeModel)
    fun onGotoFroggeeFirmwareUpdate(froggee: FroggeeModel, froggeeFirmware: FroggeeFirmwareModel)
    fun onGotoFroggeeTestConnection(froggee: FroggeeModel)
}
