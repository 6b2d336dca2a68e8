package com.valretro.app.fragment.logged.homecontrol.devices

import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel

/**
 * The navigation coordinator contains the possible navigation actions
 * that can occur in the Home Control devices list on click of specific items.
 */
interface HomeControlDevicesNavigationCoordinator : HomeControlNavigationCoordinator {
    /**
     * Go to device detail
     */
    fun onGotoDeviceDetail(device: BaseHomeControlModel)
}
