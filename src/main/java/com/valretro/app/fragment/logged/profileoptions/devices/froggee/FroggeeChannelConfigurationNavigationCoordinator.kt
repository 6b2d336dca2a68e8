/*
 * Navigation targets reached from channel configuration: editing one channel of a device, picking
 * unit, decimals, excessive usage and leak level, and updating the device's Mac.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.froggee

import android.content.Context
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel

interface FroggeeChannelConfigurationNavigationCoordinator {
    /**
     * channelId and gasOrWater below are nullable, so implementations must cope with their
     * absence.
     */
    fun onGotoFroggeeEditChannelConfiguration(froggee: FroggeeModel, channelId: FroggeeInstallInputEnumModel?)
    fun onGotoSelectUnit(gasOrWater: FroggeeInstallGasWaterEnumModel?)
    fun onGoToSelectDecimals()
    fun onGotoSelectExcessiveUsage(context: Context?, froggeeChannel: FroggeeChannel?)
    fun onGotoSelectLeakLevel(context: Context?)
    fun onGotoFroggeeUpdateMac(froggee: FroggeeModel)
}
