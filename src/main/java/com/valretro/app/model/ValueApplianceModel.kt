/*
 * Serializable appliance reference whose id defaults to "0", with optional name and category.
 */
package com.valretro.app.model

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import java.io.Serializable

data class ValueApplianceModel(

    val id: String = "0",

    val name: String? = null,

    val category: ApplianceCategoryEnumModel? = null)
    : Serializable
