/*
 * Navigation callbacks for the info screen, added to the base add-flow callbacks; the fragment
 * calls didShowedInfoForSmartDevice on continue.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceTypeModel

interface ETCAddSmartDeviceInfoNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didShowedInfoForSmartDevice(smartDeviceType: SmartDeviceTypeModel)
    fun didTapManualURLOnSmartDevice(url: String)
}
