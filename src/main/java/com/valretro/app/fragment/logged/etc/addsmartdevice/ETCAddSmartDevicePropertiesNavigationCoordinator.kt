/*
 * Navigation callbacks for the property-configuration step, beyond the base add-flow ones. One
 * finishes with a creation model, and two open pickers: one for a property value and one for a
 * high-level measurement.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinatorNavigationCoordinator
import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.etc.ConfigurationPropertyValueModel
import com.valretro.app.model.etc.SmartDeviceCreationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface ETCAddSmartDevicePropertiesNavigationCoordinator: BaseHomeControlAddCoordinatorNavigationCoordinator {
    fun didConfigureSmartDeviceProperties(smartDeviceCreation: SmartDeviceCreationModel)

    /**
     * currentValue is null when the property has no value yet.
     */
    fun onGotoSelectPropertyValue(propertySpec: ConfigurationPropertySpecModel, currentValue: ConfigurationPropertyValueModel?)

    /**
     * Here the measurement comes before the spec, the reverse of the other callbacks.
     */
    fun onGotoSelectHighLevelMeasurement(highLevelMeasurementModel: InfinityHighLevelMeasurementModel, propertySpec: ConfigurationPropertySpecModel)

}
