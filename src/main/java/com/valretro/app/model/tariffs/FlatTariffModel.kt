/*
 * Serializable flat tariff with a type, value, currency and unit, each nullable and null by
 * default.
 */
package com.valretro.app.model.tariffs

import com.valretro.app.model.UnitTypeEnumModel
import java.io.Serializable

data class FlatTariffModel(
    var type: TariffTypeModel? = null,
    var value: Double? = null,
    val currency: String? = null,
    val unit: UnitTypeEnumModel? = null,
) : Serializable
