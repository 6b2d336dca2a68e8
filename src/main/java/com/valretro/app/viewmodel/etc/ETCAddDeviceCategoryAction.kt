/*
 * A function object that, when invoked, keeps only the smart device types whose category equals
 * the stored one and passes that list to the coordinator, even when the list is empty.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.fragment.logged.etc.devices.ETCAddDeviceFragmentNavigationCoordinator
import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceTypeModel

internal class ETCAddDeviceCategoryAction(
    private val smartDeviceTypes: List<SmartDeviceTypeModel>,
    private val coordinator: ETCAddDeviceFragmentNavigationCoordinator,
    private val category: SmartDeviceCategoryEnumModel,
) : () -> Unit {
    override fun invoke() {
        coordinator.didTapSmartDeviceTypes(smartDeviceTypes.filter { it.category == category })
    }
}
