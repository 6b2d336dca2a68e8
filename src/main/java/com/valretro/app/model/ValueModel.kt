/*
 * A payload whose fields are all optional and default to null, extending EventModel, that can
 * carry an appliance, a score with grading ranges, an EV charging session or station, and smart
 * device schedules. Moshi maps two properties to other JSON keys: carCharger to "chargingStation"
 * and plannedExecutions to "schedules". Only the formatted currency string is derived; everything
 * else is stored as given.
 */
package com.valretro.app.model

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.etc.SmartDevicePlannedItemModel
import com.valretro.app.model.evcharging.EVChargingSessionModel
import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel
import com.valretro.app.model.event.EventModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.util.CurrencyFormat
import com.squareup.moshi.Json

/**
 * Four properties are var and can be replaced after construction. Since this is a plain class, not
 * a data class, it gets no generated equals or copy.
 */
class ValueModel(

    val name: String? = null,

    val category: ApplianceCategoryEnumModel? = null,

    val description: String? = null,

    val logo: String? = null,

    val website: String? = null,

    val value: Double? = null,

    val currency: String? = null,

    val integer: Int? = null,

    val colors: CustomizationModel? = null,

    val grade: ScoreboardGradeEnumModel? = null,

    val scoreType: ScoreboardDashboardTypeEnumModel? = null,

    var SensorChannel: InputModuleInputChannelModel? = null,

    var Grading: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>? = null,

    var session: EVChargingSessionModel? = null,

    @Json(name = "chargingStation")
    var carCharger: SmartDeviceModel? = null,

    val model: EVChargingStationModelEnumModel? = null,

    val childs: List<SmartDeviceModel>? = null,

    val measurementSpecificationType: InfinityMeasurementTypeEnumModel? = null,

    val appliance: ValueApplianceModel? = null,

    @Json(name = "schedules")
    val plannedExecutions: List<SmartDevicePlannedItemModel>? = null,

    val customerJourney: CustomerJourneyModel? = null)
    : EventModel() {

    /**
     * Builds a new CurrencyFormat from currency and formats value on every read; either may be
     * null.
     */
    val formattedValue: String
        get() = CurrencyFormat(currency).format(value)

}
