/*
 * Holds, for each scene category, the Android string and drawable resource IDs the UI needs to
 * present it: a title, a body text, a configuration description, a configuration label and an
 * icon. SceneActivityTypeEnumModel points each trigger at one of these constants, so a screen can
 * go from a trigger to its texts and icon through baseCategoryEnumModel. The IDs are compile-time
 * R references, turned into text or images only when a Context loads them.
 */
package com.valretro.app.model.homecontrol

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R

/**
 * The arguments are positional, so each constant must pass its five IDs in exactly this order.
 * Swapping two string IDs still compiles, because all of them are Int, and would show the wrong
 * text.
 */
enum class SceneCategoryEnumModel(
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int,
    @StringRes val configurationDescriptionResId: Int,
    @StringRes val configurationResId: Int,
    @DrawableRes val drawableRes: Int
) {
    SUN(
        R.string.home_control_scene_category_sun_title,
        R.string.home_control_scene_category_sun_body,
        R.string.home_control_scene_category_sun_configuration_description,
        R.string.home_control_scene_type_configuration_sun,
        R.drawable.ic_sunrise
    ),
    SCHEDULE(
        R.string.home_control_scene_category_schedule_title,
        R.string.home_control_scene_category_schedule_body,
        R.string.home_control_scene_category_schedule_configuration_description,
        R.string.home_control_scene_type_configuration_schedule,
        R.drawable.ic_schedule
    ),
    LOCATION(
        R.string.home_control_scene_category_location_title,
        R.string.home_control_scene_category_location_body,
        R.string.home_control_scene_category_location_configuration_description,
        R.string.home_control_scene_type_configuration_location,
        R.drawable.ic_location
    ),
    ACTIVITY(
        R.string.home_control_scene_category_activity_title,
        R.string.home_control_scene_category_activity_body,
        R.string.home_control_scene_category_activity_configuration_description,
        R.string.home_control_scene_type_configuration_activity,
        R.drawable.ic_activity_home
    ),
    APPLIANCE_ACTIVITY(
        R.string.home_control_scene_category_appliance_activity_title,
        R.string.home_control_scene_category_appliance_activity_body,
        R.string.home_control_scene_category_appliance_activity_configuration_description,
        R.string.home_control_scene_type_configuration_appliance_activity,
        R.drawable.ic_activity_appliance
    ),
    /**
     * IMPORT and IMPORT_EXPORT each carry their own strings and icon. Every import and export
     * trigger in SceneActivityTypeEnumModel points at IMPORT_EXPORT, and none points at IMPORT.
     */
    IMPORT(
        R.string.home_control_scene_category_import_title,
        R.string.home_control_scene_category_import_body,
        R.string.home_control_scene_category_import_configuration_description,
        R.string.home_control_scene_type_configuration_import,
        R.drawable.ic_import_energy
    ),
    IMPORT_EXPORT(
        R.string.home_control_scene_category_import_export_title,
        R.string.home_control_scene_category_import_export_body,
        R.string.home_control_scene_category_import_export_configuration_description,
        R.string.home_control_scene_type_configuration_import_export,
        R.drawable.ic_import_export_energy
    ),
    /**
     * POWER and POWER_INCLUSIVE_SOLAR share the ic_threshold icon and differ only in their
     * strings, whose names mark POWER as the variant without solar.
     */
    POWER(
        R.string.home_control_scene_category_active_power_ex_solar_title,
        R.string.home_control_scene_category_active_power_ex_solar_body,
        R.string.home_control_scene_category_power_ex_solar_configuration_description,
        R.string.home_control_scene_type_configuration_power_ex_solar,
        R.drawable.ic_threshold
    ),
    POWER_INCLUSIVE_SOLAR(
        R.string.home_control_scene_category_active_power_title,
        R.string.home_control_scene_category_active_power_body,
        R.string.home_control_scene_category_power_configuration_description,
        R.string.home_control_scene_type_configuration_power,
        R.drawable.ic_threshold
    )
}
