/*
 * Extends the select-enum contract with a nullable image resource alongside the nullable icon.
 */
package com.valretro.app.model.install

import com.valretro.app.model.homecontrol.SelectEnumModelInterface

interface ConfigurationEnumModelInterface : SelectEnumModelInterface {
    override var iconResId: Int?
    val imageResId: Int?
}
