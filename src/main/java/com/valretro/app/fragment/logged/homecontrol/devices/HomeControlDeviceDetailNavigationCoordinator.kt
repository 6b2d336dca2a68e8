package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugModel

/**
 * Navigation out of a device detail screen; the battery and plug targets take the model they act
 * on.
 */
interface HomeControlDeviceDetailNavigationCoordinator {


    /**
     * Go to the connected CTs of a battery
     * @param battery Battery Model
     */
    fun onGotoConnectedCTs(battery: BatteryModel)

    /**
     * Go to select category
     */
    fun onGotoSelectCategory()

    /**
     * Go back to plugs
     */
    fun onGotoBackToPlugs()

    /**
     * Go back from the battery
     */
    fun onGoBackFromBattery()

    /**
     * Go to scenes selection
     */
    fun onGotoScenesSelect(plug: PlugModel)
}
