/*
 * Describes one spec: its name, display text, requirement flag, update channel and unit, all
 * optional.
 */
package com.valretro.app.model

data class SpecModel(
    val name: SpecName? = null,
    val displayName: String? = null,
    val description: String? = null,
    val species: String? = null,
    val required: Boolean? = null,
    val updateChannel: UpdateChannelModel? = null,
    val unit: UnitTypeEnumModel? = null
)
