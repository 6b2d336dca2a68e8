/*
 * Callback contract for edits to a smart device's configuration properties: each method gets the
 * spec of the edited property and its new value. Numeric and text values arrive as raw strings, so
 * the implementer parses and validates them.
 */
package com.valretro.app.fragment.logged.etc.detail

import com.valretro.app.model.etc.ConfigurationPropertySpecModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface ETCSmartDeviceDetailPropertiesListener {

    fun updateName(newName: String)

    fun updateBooleanCell(propertySpec: ConfigurationPropertySpecModel, value: Boolean)

    fun updateHighLevelMeasurement(propertySpec: ConfigurationPropertySpecModel, highLevelMeasurement: InfinityHighLevelMeasurementModel?)

    fun updateBigDecimalCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    fun updateIntegerOrLongCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String)

    /**
     * The value and the unit are both nullable, so a quantity can arrive with either part missing.
     */
    fun updateQuantityCell(propertySpec: ConfigurationPropertySpecModel, value: String?, unit: String?)
}
