/*
 * Navigation steps for the smart-device properties screen: moving on with a device, choosing a
 * value for a property spec (its current value may be null), choosing a high-level measurement, or
 * cancelling.
 */
package com.valretro.app.fragment.logged.etc.detail

import com.valretro.app.model.DeviceModel
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface ETCSmartDeviceDetailPropertiesFragmentNavigationCoordinator {

    fun didTapNextOnSmartDeviceDetailProperties(device: DeviceModel)

    fun onGotoSelectPropertyValue(propertySpec: ConfigurationPropertySpecModel, currentValue: ConfigurationPropertyValueModel?)

    fun onGotoSelectHighLevelMeasurement(highLevelMeasurementModel: InfinityHighLevelMeasurementModel, propertySpec: ConfigurationPropertySpecModel)

    fun onCancel()

}
