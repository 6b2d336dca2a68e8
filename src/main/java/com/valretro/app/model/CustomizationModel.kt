/*
 * Optional background, font and button styling strings held as text.
 */
package com.valretro.app.model

data class CustomizationModel(
    val background: String? = null,
    val font: String? = null,
    val buttonBackground: String? = null,
    val buttonFont: String? = null
)
