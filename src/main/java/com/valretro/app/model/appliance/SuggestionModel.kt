/*
 * Holds a suggested appliance category with an integer probability, both optional.
 */
package com.valretro.app.model.appliance

import java.io.Serializable

data class SuggestionModel(
    val type: ApplianceCategoryEnumModel? = null,
    val probability: Int? = null
) : Serializable
