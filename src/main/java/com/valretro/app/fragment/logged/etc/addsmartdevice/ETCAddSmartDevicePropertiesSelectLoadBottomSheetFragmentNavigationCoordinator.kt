/*
 * Receives the high-level measurement that the user picks in the selection bottom sheet.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface ETCAddSmartDevicePropertiesSelectLoadBottomSheetFragmentNavigationCoordinator {
    fun onUpdate(selectedHighLevelMeasurement: InfinityHighLevelMeasurementModel)
}
