/*
 * Converts scenes between the raw JSON form (SceneRawModel) and the app's editable form
 * (SceneModel) as a Moshi adapter, with fromJson for reading and toJson for writing. Reading
 * splits one raw action into an on/off action plus a duration, and one raw type into a category
 * plus the sub-field that category uses. Writing recombines them. For import and active power
 * types, the category chosen on read depends on the stored ValretroPreferenceModel.sceneTypes set,
 * so the same JSON can give different categories depending on that state. The sign of the raw
 * delay encodes before or after.
 */
package com.valretro.app.model.homecontrol

import com.google.android.gms.maps.model.LatLng
import com.valretro.app.model.automation.AutomationTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.sceneTypes
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import kotlin.math.abs

/**
 * Holds no fields. fromJson's result depends only on its argument and the stored scene types, and
 * toJson's only on its argument.
 */
class ParseSceneAdapter {

    /**
     * Returns null for a raw scene of UNKNOWN type, so callers must handle a missing scene. Every
     * other raw scene becomes a new SceneModel whose fields are filled inside the apply block.
     */
    @FromJson
    fun fromJson(rawScene: SceneRawModel): SceneModel? {
        if (rawScene.type == SceneTypeEnumModel.UNKNOWN) return null
        val scene = SceneModel().apply {
            id = rawScene.id
            name = rawScene.name
            // Location, threshold and schedule are assigned only when present, so a missing value
            // leaves the SceneModel default in place instead of null.
            rawScene.location?.let { this.location = it }
            // Copies the node ids into a new ArrayList, so later edits to connectedDevices do not
            // write through to the raw array.
            rawScene.controllableNodeIds?.let { connectedDevices = ArrayList(it.toList()) }
            // Each raw action packs on/off and duration together. For example, ON_15MIN gives
            // actionType ON and duration DURATION_15MIN, and OFF gives OFF with FOREVER. Any
            // action not listed here leaves both fields at their SceneModel defaults.
            when (rawScene.action) {
                SceneRawAction.OFF -> {
                    duration = SceneActionDurationEnumModel.FOREVER
                    actionType = SceneActionEnumModel.OFF
                }
                SceneRawAction.OFF_5MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_5MIN
                    actionType = SceneActionEnumModel.OFF
                }
                SceneRawAction.OFF_15MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_15MIN
                    actionType = SceneActionEnumModel.OFF
                }
                SceneRawAction.OFF_30MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_30MIN
                    actionType = SceneActionEnumModel.OFF
                }
                SceneRawAction.OFF_1HOUR -> {
                    duration = SceneActionDurationEnumModel.DURATION_1HOUR
                    actionType = SceneActionEnumModel.OFF
                }
                SceneRawAction.ON -> {
                    duration = SceneActionDurationEnumModel.FOREVER
                    actionType = SceneActionEnumModel.ON
                }
                SceneRawAction.ON_5MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_5MIN
                    actionType = SceneActionEnumModel.ON
                }
                SceneRawAction.ON_15MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_15MIN
                    actionType = SceneActionEnumModel.ON
                }
                SceneRawAction.ON_30MIN -> {
                    duration = SceneActionDurationEnumModel.DURATION_30MIN
                    actionType = SceneActionEnumModel.ON
                }
                SceneRawAction.ON_1HOUR -> {
                    duration = SceneActionDurationEnumModel.DURATION_1HOUR
                    actionType = SceneActionEnumModel.ON
                }
                else -> {
                }
            }
            // Maps the raw type to a category plus the one sub-field that category needs. For
            // example, SUNSET gives category SUN and sun SUNSET, and SCHEDULER sets only the
            // category. UNKNOWN never reaches here because it returned null above.
            when (rawScene.type) {
                SceneTypeEnumModel.APPLIANCE_EVENT -> {
                    category = AutomationTypeEnumModel.APPLIANCE_ACTIVITY
                }
                SceneTypeEnumModel.ABSENCE -> {
                    category = AutomationTypeEnumModel.ACTIVITY
                    activity = SceneActivityEnumModel.ABSENCE
                }
                SceneTypeEnumModel.PRESENCE -> {
                    category = AutomationTypeEnumModel.ACTIVITY
                    activity = SceneActivityEnumModel.PRESENCE
                }
                SceneTypeEnumModel.GPS_LEAVE -> {
                    category = AutomationTypeEnumModel.LOCATION
                    locationArrival = SceneLocationArrivalEnumModel.LEAVE
                }
                SceneTypeEnumModel.GPS_REACH -> {
                    category = AutomationTypeEnumModel.LOCATION
                    locationArrival = SceneLocationArrivalEnumModel.REACH
                }
                SceneTypeEnumModel.SCHEDULER -> {
                    category = AutomationTypeEnumModel.SCHEDULE
                }
                SceneTypeEnumModel.SUNRISE -> {
                    category = AutomationTypeEnumModel.SUN
                    sun = SceneSunEnumModel.SUNRISE
                }
                SceneTypeEnumModel.SUNSET -> {
                    category = AutomationTypeEnumModel.SUN
                    sun = SceneSunEnumModel.SUNSET
                }
                SceneTypeEnumModel.IMPORT_ABOVE -> {
                    // IMPORT_ABOVE and IMPORT_BELOW become IMPORT_EXPORT only when the stored
                    // scene types include IMPORT_EXPORT, and IMPORT otherwise. toJson maps both
                    // categories back to the same raw type, so either choice writes the same JSON.
                    category = if (ValretroPreferenceModel.sceneTypes.contains(AutomationTypeEnumModel.IMPORT_EXPORT)) {
                        AutomationTypeEnumModel.IMPORT_EXPORT
                    } else {
                        AutomationTypeEnumModel.IMPORT
                    }
                    belowAbove = SceneBelowAboveEnumModel.ABOVE
                    importExport = SceneImportExportEnumModel.IMPORT
                }
                SceneTypeEnumModel.IMPORT_BELOW -> {
                    category = if (ValretroPreferenceModel.sceneTypes.contains(AutomationTypeEnumModel.IMPORT_EXPORT)) {
                        AutomationTypeEnumModel.IMPORT_EXPORT
                    } else {
                        AutomationTypeEnumModel.IMPORT
                    }
                    belowAbove = SceneBelowAboveEnumModel.BELOW
                    importExport = SceneImportExportEnumModel.IMPORT
                }
                // Export types always get IMPORT_EXPORT, whatever the stored scene types hold,
                // since IMPORT has no export variant.
                SceneTypeEnumModel.EXPORT_ABOVE -> {
                    category = AutomationTypeEnumModel.IMPORT_EXPORT
                    belowAbove = SceneBelowAboveEnumModel.ABOVE
                    importExport = SceneImportExportEnumModel.EXPORT
                }
                SceneTypeEnumModel.EXPORT_BELOW -> {
                    category = AutomationTypeEnumModel.IMPORT_EXPORT
                    belowAbove = SceneBelowAboveEnumModel.BELOW
                    importExport = SceneImportExportEnumModel.EXPORT
                }
                SceneTypeEnumModel.SOLAR_POWER_BELOW -> {
                    category = AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR
                    belowAbove = SceneBelowAboveEnumModel.BELOW
                    productionConsumption = SceneProductionConsumptionEnumModel.PRODUCTION
                }
                SceneTypeEnumModel.SOLAR_POWER_ABOVE -> {
                    category = AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR
                    belowAbove = SceneBelowAboveEnumModel.ABOVE
                    productionConsumption = SceneProductionConsumptionEnumModel.PRODUCTION
                }
                SceneTypeEnumModel.ACTIVE_POWER_ABOVE -> {
                    // Consumption thresholds go under POWER_INCLUSIVE_SOLAR when the stored scene
                    // types include it, and under POWER otherwise. In toJson both map back to
                    // ACTIVE_POWER_ABOVE or ACTIVE_POWER_BELOW.
                    category = if (ValretroPreferenceModel.sceneTypes.contains(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR)) {
                        AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR
                    } else {
                        AutomationTypeEnumModel.POWER
                    }
                    belowAbove = SceneBelowAboveEnumModel.ABOVE
                    productionConsumption = SceneProductionConsumptionEnumModel.CONSUMPTION
                }
                SceneTypeEnumModel.ACTIVE_POWER_BELOW -> {
                    category = if (ValretroPreferenceModel.sceneTypes.contains(AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR)) {
                        AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR
                    } else {
                        AutomationTypeEnumModel.POWER
                    }
                    belowAbove = SceneBelowAboveEnumModel.BELOW
                    productionConsumption = SceneProductionConsumptionEnumModel.CONSUMPTION
                }
                else -> {
                }
            }
            // Coordinates are always set. A missing location, or a missing latitude or longitude,
            // falls back to 0.0, so a scene without a location gets LatLng(0.0, 0.0).
            coordinates = LatLng(rawScene.location?.latitude ?: 0.0, rawScene.location?.longitude ?: 0.0)

            // Only a positive delay counts as AFTER. A delay of -15 gives BEFORE with delay 15,
            // and a delay of 0 gives BEFORE with delay 0. toJson negates BEFORE delays, so both
            // round-trip to the same raw value.
            delayWhen = if (rawScene.delay > 0) SceneWhenEnumModel.AFTER else SceneWhenEnumModel.BEFORE
            delay = abs(rawScene.delay)
            hour = rawScene.hour
            minutes = rawScene.min
            appliance = rawScene.appliance
            rawScene.threshold?.let { this.threshold = it }
            rawScene.schedule?.let { this.schedule = it }
        }
        return scene
    }

    /**
     * Throws when the category has no raw type. The !! reads throw NullPointerException when
     * actionType, duration or the sub-field the category needs is unset, so callers must fill
     * those before serializing.
     */
    @ToJson
    @Throws(Exception::class)
    fun toJson(scene: SceneModel): SceneRawModel {
        val rawScene = SceneRawModel()
        rawScene.id = scene.id
        // The name is trimmed before sending, so " Lights " is written as "Lights". A null name
        // leaves the raw default.
        scene.name?.let { rawScene.name = it.trim() }
        // An empty device list leaves controllableNodeIds at its raw default rather than sending
        // an empty list.
        if (scene.connectedDevices.isNotEmpty()) rawScene.controllableNodeIds = scene.connectedDevices
        // Inverse of the action mapping in fromJson. Because these when blocks are expressions
        // over enums, they must be exhaustive, so adding an enum constant forces a new branch
        // here.
        rawScene.action = when (scene.actionType!!) {
            SceneActionEnumModel.ON ->
                when (scene.duration!!) {
                    SceneActionDurationEnumModel.FOREVER -> SceneRawAction.ON
                    SceneActionDurationEnumModel.DURATION_5MIN -> SceneRawAction.ON_5MIN
                    SceneActionDurationEnumModel.DURATION_15MIN -> SceneRawAction.ON_15MIN
                    SceneActionDurationEnumModel.DURATION_30MIN -> SceneRawAction.ON_30MIN
                    SceneActionDurationEnumModel.DURATION_1HOUR -> SceneRawAction.ON_1HOUR
                }
            SceneActionEnumModel.OFF ->
                when (scene.duration!!) {
                    SceneActionDurationEnumModel.FOREVER -> SceneRawAction.OFF
                    SceneActionDurationEnumModel.DURATION_5MIN -> SceneRawAction.OFF_5MIN
                    SceneActionDurationEnumModel.DURATION_15MIN -> SceneRawAction.OFF_15MIN
                    SceneActionDurationEnumModel.DURATION_30MIN -> SceneRawAction.OFF_30MIN
                    SceneActionDurationEnumModel.DURATION_1HOUR -> SceneRawAction.OFF_1HOUR
                }
        }
        // Only the fields the chosen type uses are copied. Threshold is copied only for the import
        // and power categories, appliance only for APPLIANCE_ACTIVITY, and location only for
        // LOCATION. Any other category, including one left unset by fromJson, reaches the throwing
        // else branch.
        rawScene.type = when (scene.category) {
            AutomationTypeEnumModel.SUN -> when (scene.sun!!) {
                SceneSunEnumModel.SUNRISE -> SceneTypeEnumModel.SUNRISE
                SceneSunEnumModel.SUNSET -> SceneTypeEnumModel.SUNSET
            }
            AutomationTypeEnumModel.SCHEDULE -> {
                // The schedule is sent only when it has at least one day. Otherwise the raw
                // default stays.
                if (!scene.schedule.days.isEmpty()) {
                    rawScene.schedule = scene.schedule
                }
                SceneTypeEnumModel.SCHEDULER
            }
            AutomationTypeEnumModel.LOCATION -> {
                // rawScene.location refers to the same object as scene.location, so writing the
                // coordinates into it also updates scene.location. When scene.location is null,
                // the safe calls skip the writes and the coordinates are not sent.
                rawScene.location = scene.location
                rawScene.location?.latitude = scene.coordinates?.latitude
                rawScene.location?.longitude = scene.coordinates?.longitude
                when (scene.locationArrival!!) {
                    SceneLocationArrivalEnumModel.REACH -> SceneTypeEnumModel.GPS_REACH
                    SceneLocationArrivalEnumModel.LEAVE -> SceneTypeEnumModel.GPS_LEAVE
                }
            }
            AutomationTypeEnumModel.ACTIVITY -> when (scene.activity!!) {
                SceneActivityEnumModel.PRESENCE -> SceneTypeEnumModel.PRESENCE
                SceneActivityEnumModel.ABSENCE -> SceneTypeEnumModel.ABSENCE
            }
            AutomationTypeEnumModel.APPLIANCE_ACTIVITY -> {
                rawScene.appliance = scene.appliance
                SceneTypeEnumModel.APPLIANCE_EVENT
            }
            // The IMPORT category ignores importExport and always yields an import type, chosen by
            // belowAbove alone.
            AutomationTypeEnumModel.IMPORT -> {
                rawScene.threshold = scene.threshold
                when (scene.belowAbove!!) {
                    SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.IMPORT_ABOVE
                    SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.IMPORT_BELOW
                }
            }
            // IMPORT_EXPORT picks import or export first, then above or below. For example, EXPORT
            // with BELOW gives EXPORT_BELOW.
            AutomationTypeEnumModel.IMPORT_EXPORT -> {
                rawScene.threshold = scene.threshold
                when (scene.importExport!!) {
                    SceneImportExportEnumModel.IMPORT -> when (scene.belowAbove!!) {
                        SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.IMPORT_ABOVE
                        SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.IMPORT_BELOW
                    }
                    SceneImportExportEnumModel.EXPORT -> when (scene.belowAbove!!) {
                        SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.EXPORT_ABOVE
                        SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.EXPORT_BELOW
                    }
                }
            }
            // POWER always yields active power, which is the consumption side.
            // productionConsumption is not read here.
            AutomationTypeEnumModel.POWER -> {
                rawScene.threshold = scene.threshold
                when (scene.belowAbove!!) {
                    SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.ACTIVE_POWER_ABOVE
                    SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.ACTIVE_POWER_BELOW
                }
            }
            // Production maps to the SOLAR_POWER types and consumption to the ACTIVE_POWER types.
            // This matches how fromJson assigns productionConsumption for those raw types.
            AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR -> {
                rawScene.threshold = scene.threshold
                when (scene.productionConsumption!!) {
                    SceneProductionConsumptionEnumModel.CONSUMPTION ->
                        when (scene.belowAbove!!) {
                            SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.ACTIVE_POWER_ABOVE
                            SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.ACTIVE_POWER_BELOW
                        }
                    SceneProductionConsumptionEnumModel.PRODUCTION ->
                        when (scene.belowAbove!!) {
                            SceneBelowAboveEnumModel.ABOVE -> SceneTypeEnumModel.SOLAR_POWER_ABOVE
                            SceneBelowAboveEnumModel.BELOW -> SceneTypeEnumModel.SOLAR_POWER_BELOW
                        }
                }
            }
            else -> throw Exception("Cannot parse this type ${scene.category}")
        }
        // Hour and minutes are copied for every category, not only SCHEDULE.
        rawScene.hour = scene.hour
        rawScene.min = scene.minutes
        // Restores the signed raw delay. BEFORE with delay 10 becomes -10, and AFTER with delay 10
        // stays 10. This reverses the absolute value and direction that fromJson derived.
        rawScene.delay = if (scene.delayWhen == SceneWhenEnumModel.BEFORE) -scene.delay else scene.delay
        return rawScene
    }
}
