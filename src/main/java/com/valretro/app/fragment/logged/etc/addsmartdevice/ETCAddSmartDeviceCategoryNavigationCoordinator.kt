/*
 * Navigation callbacks for the category screen, added to base add-flow callbacks such as the
 * onCancel the fragment's cancel action calls.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceTypeModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel

interface ETCAddSmartDeviceCategoryNavigationCoordinator : BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didSelectSmartDeviceType(smartDeviceType: SmartDeviceTypeModel)
    fun didTapAddEVLine(evChargingStationModel: EVChargingStationModelEnumModel)
}
