package com.valretro.app.fragment.logged.homecontrol.devices.installation.battery

import com.valretro.app.model.homecontrol.BatteryModel

/**
 * ## Internal: interface that listens for home control battery callbacks
 */
interface HomeControlAddBatteryChannelNavigationCoordinator : BaseHomeControlAddBatteryListener {
    /** Required: battery has been set correctly */
    fun onGoToBatteryRecap(battery: BatteryModel)
}
