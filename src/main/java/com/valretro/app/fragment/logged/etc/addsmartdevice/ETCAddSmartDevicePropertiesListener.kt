/*
 * Callbacks for a list of device properties, where each cell update is keyed by its property spec.
 * Boolean cells receive a Boolean. Big-decimal, integer-or-long and text cells receive a string.
 * Quantity cells receive a nullable value and a nullable unit. High-level measurements may be
 * null.
 */
package com.valretro.app.fragment.logged.etc.addsmartdevice

import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface ETCAddSmartDevicePropertiesListener {
    /**
     * Refreshes a single row, picked by its position.
     */
    fun notifyDataSetChanged(index: Int)

    fun updateBooleanCell(propertySpec: ConfigurationPropertySpecModel, value: Boolean)

    fun updateBigDecimalCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    fun updateIntegerOrLongCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    fun updateQuantityCell(propertySpec: ConfigurationPropertySpecModel, value: String?, unit: String?)

    fun updateHighLevelMeasurement(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel?)

}
