/*
 * Describes a source by type, id, name and appliance category; every field is optional.
 */
package com.valretro.app.model

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel

data class SourceModel(
    val type: SourceTypeEnumModel? = null,
    val id: String? = null,
    val name: String? = null,
    val category: ApplianceCategoryEnumModel? = null
)
