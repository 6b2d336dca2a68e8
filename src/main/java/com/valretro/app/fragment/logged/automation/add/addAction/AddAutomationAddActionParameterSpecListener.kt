/*
 * Callbacks the parameter list uses to report an edited cell's spec together with its new text or
 * integer value.
 */
package com.valretro.app.fragment.logged.automation.add.addAction

import com.valretro.app.model.etc.ConfigurationPropertySpecModel

interface AddAutomationAddActionParameterSpecListener {

    fun updateTextCell(propertySpec: ConfigurationPropertySpecModel, value: String)
    fun updateIntegerCell(propertySpec: ConfigurationPropertySpecModel, value: Int)
}
