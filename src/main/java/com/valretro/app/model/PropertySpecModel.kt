/*
 * Immutable description of one property. Every field is nullable and defaults to null, so partial
 * data can still be constructed.
 */
package com.valretro.app.model

data class PropertySpecModel(
    val name: String? = null,
    val displayName: String? = null,
    val description: String? = null,
    val species: String? = null,
    val required: Boolean? = null,
    val possibleValues: String? = null
)
