/*
 * Plug record read by Moshi, where the brand comes from the "type" key and connected scenes come
 * from the "triggerIds" key.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.squareup.moshi.Json

/**
 * Every property has a default, so a plug can be built with no arguments. status defaults to
 * UNDEFINED, while lastAction and most optional fields default to null.
 */
data class PlugModel(
        var id: String = "",
        var name: String? = null,
        @Json(name = "type") val brand: PlugBrandEnumModel = PlugBrandEnumModel.UNDEFINED,
        val status: PlugStatusEnumModel? = PlugStatusEnumModel.UNDEFINED,
        var lastAction: PlugActionEnumModel? = null,
        @Json(name = "triggerIds") val connectedScenes: List<String> = ArrayList(),
        var serialNumber: String? = null,
        var category: ApplianceCategoryEnumModel? = null,
        var acceleroEnabled: Boolean? = null,
        var learn: LearnWithSwitchModel? = null,
        var favourite: Boolean? = null,
        var applianceId: String? = null,
        val stateUpdateChannel: UpdateChannelModel? = null

) : BaseHomeControlModel()
