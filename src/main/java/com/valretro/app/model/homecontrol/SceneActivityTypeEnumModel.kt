/*
 * Lists each trigger a home-control scene can react to and ties it to one SceneCategoryEnumModel,
 * so a trigger's title, texts and icon come from its category. Several triggers share one
 * category, as both GPS events do under LOCATION.
 */
package com.valretro.app.model.homecontrol

enum class SceneActivityTypeEnumModel(
    val baseCategoryEnumModel: SceneCategoryEnumModel
) {
    // Activity
    ABSENCE(SceneCategoryEnumModel.ACTIVITY),

    // Appliance event
    APPLIANCE_EVENT(SceneCategoryEnumModel.APPLIANCE_ACTIVITY),

    // Activity
    PRESENCE(SceneCategoryEnumModel.ACTIVITY),

    // Location
    GPS_REACH(SceneCategoryEnumModel.LOCATION),
    GPS_LEAVE(SceneCategoryEnumModel.LOCATION),

    // Schedule
    SCHEDULER(SceneCategoryEnumModel.SCHEDULE),

    // 'Power'
    SOLAR_POWER_ABOVE(SceneCategoryEnumModel.POWER_INCLUSIVE_SOLAR),
    SOLAR_POWER_BELOW(SceneCategoryEnumModel.POWER_INCLUSIVE_SOLAR),

    // Sun
    SUNRISE(SceneCategoryEnumModel.SUN),
    SUNSET(SceneCategoryEnumModel.SUN),

    // Active power
    ACTIVE_POWER_ABOVE(SceneCategoryEnumModel.POWER_INCLUSIVE_SOLAR),
    /**
     * Active-power thresholds share POWER_INCLUSIVE_SOLAR with the solar thresholds above, not
     * POWER.
     */
    ACTIVE_POWER_BELOW(SceneCategoryEnumModel.POWER_INCLUSIVE_SOLAR),

    // Import
    IMPORT_ABOVE(SceneCategoryEnumModel.IMPORT_EXPORT),
    IMPORT_BELOW(SceneCategoryEnumModel.IMPORT_EXPORT),

    // Export
    EXPORT_ABOVE(SceneCategoryEnumModel.IMPORT_EXPORT),
    EXPORT_BELOW(SceneCategoryEnumModel.IMPORT_EXPORT);
}
