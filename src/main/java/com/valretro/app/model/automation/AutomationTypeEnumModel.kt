/*
 * Lists the automation triggers together with the string and drawable resources the UI needs for
 * each: title, description, two scene configuration texts, a sentence template and an icon. The
 * first nine constants set all six resources. POWER_LOAD, INPUT_MODULE_INPUT and EXCESS_AVAILABLE
 * leave both configuration texts null, and UNKNOWN leaves all six null, so callers must handle
 * null in any of them. drawableRes exposes the icon under a second name, and allValues returns
 * every constant except UNKNOWN.
 */
package com.valretro.app.model.automation

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import java.io.Serializable

/**
 * What starts an automation or a legacy scene (SceneModel.category), stored and sent by constant
 * name. The first nine share the legacy scene category texts (see SceneCategoryEnumModel);
 * configurationDescriptionResId and configurationResId exist only for scene categories.
 * automationSentenceResId is a template whose {keywords} AutomationWhenSentenceModel fills in.
 */
enum class AutomationTypeEnumModel(
    @StringRes val titleResId: Int?,
    @StringRes val descriptionResId: Int?,
    @StringRes val configurationDescriptionResId: Int?,
    @StringRes val configurationResId: Int?,
    @StringRes val automationSentenceResId: Int?,
    @DrawableRes val iconResId: Int?
) : Serializable {
    /**
     * Arguments come in the order title, description, configuration description, configuration,
     * sentence, icon, and every constant below keeps that order.
     */
    SUN(R.string.home_control_scene_category_sun_title, R.string.home_control_scene_category_sun_body,
        R.string.home_control_scene_category_sun_configuration_description, R.string.home_control_scene_type_configuration_sun,
        R.string.automation_type_sun_sentence, R.drawable.ic_sunrise),
    SCHEDULE(R.string.home_control_scene_category_schedule_title, R.string.home_control_scene_category_schedule_body,
        R.string.home_control_scene_category_schedule_configuration_description, R.string.home_control_scene_type_configuration_schedule,
        R.string.automation_type_schedule_sentence, R.drawable.ic_schedule),
    LOCATION(R.string.home_control_scene_category_location_title, R.string.home_control_scene_category_location_body,
        R.string.home_control_scene_category_location_configuration_description, R.string.home_control_scene_type_configuration_location,
        R.string.automation_type_location_sentence, R.drawable.ic_location),
    ACTIVITY(R.string.home_control_scene_category_activity_title, R.string.home_control_scene_category_activity_body,
        R.string.home_control_scene_category_activity_configuration_description, R.string.home_control_scene_type_configuration_activity,
        R.string.automation_type_activity_sentence, R.drawable.ic_activity_home),
    APPLIANCE_ACTIVITY(R.string.home_control_scene_category_appliance_activity_title, R.string.home_control_scene_category_appliance_activity_body,
        R.string.home_control_scene_category_appliance_activity_configuration_description, R.string.home_control_scene_type_configuration_appliance_activity,
        R.string.automation_type_appliance_activity_sentence, R.drawable.ic_activity_appliance),
    IMPORT(R.string.home_control_scene_category_import_title, R.string.home_control_scene_category_import_body,
        R.string.home_control_scene_category_import_configuration_description, R.string.home_control_scene_type_configuration_import,
        R.string.automation_type_import_sentence, R.drawable.ic_import_energy),
    IMPORT_EXPORT(R.string.home_control_scene_category_import_export_title, R.string.home_control_scene_category_import_export_body,
        R.string.home_control_scene_category_import_export_configuration_description, R.string.home_control_scene_type_configuration_import_export,
        R.string.automation_type_import_export_sentence, R.drawable.ic_import_export_energy),
    /**
     * POWER takes the ex_solar texts and POWER_INCLUSIVE_SOLAR takes the plain power texts. Yet
     * both use R.string.automation_type_power_sentence and R.drawable.ic_threshold, so the
     * sentence and icon alone cannot tell the two apart.
     */
    POWER(R.string.home_control_scene_category_active_power_ex_solar_title, R.string.home_control_scene_category_active_power_ex_solar_body,
        R.string.home_control_scene_category_power_ex_solar_configuration_description, R.string.home_control_scene_type_configuration_power_ex_solar,
        R.string.automation_type_power_sentence, R.drawable.ic_threshold),
    POWER_INCLUSIVE_SOLAR(R.string.home_control_scene_category_active_power_title, R.string.home_control_scene_category_active_power_body,
        R.string.home_control_scene_category_power_configuration_description, R.string.home_control_scene_type_configuration_power,
        R.string.automation_type_power_sentence, R.drawable.ic_threshold),
    /**
     * From here on the constants have no scene configuration texts, so both configuration
     * arguments are null. POWER_LOAD also shares the threshold icon with the two power types.
     */
    POWER_LOAD(R.string.automation_type_power_load, R.string.automation_type_power_load_description, null, null,
        R.string.automation_type_power_load_sentence, R.drawable.ic_threshold),
    INPUT_MODULE_INPUT(R.string.automation_type_input_module_input, R.string.automation_type_input_module_input_description, null, null,
        R.string.automation_type_input_module_input_sentence, R.drawable.ic_dashboard_input_module),
    EXCESS_AVAILABLE(R.string.automation_type_excess_available, R.string.automation_type_excess_available_description, null, null,
        R.string.automation_type_excess_available_sentence, R.drawable.ic_solar_export_surplus_24dp),
    /**
     * UNKNOWN carries no resources at all, so any UI reading its titleResId, sentence or iconResId
     * gets null.
     */
    UNKNOWN(null, null, null, null, null, null);

    @get:DrawableRes
    val drawableRes: Int? get() = iconResId

    /**
     * allValues filters values() in declaration order, so the result starts with SUN and holds the
     * twelve other constants. It builds a new array on each call.
     */
    companion object {
        // Every type but UNKNOWN.
        fun allValues(): Array<AutomationTypeEnumModel> = values().filter { it != UNKNOWN }.toTypedArray()
    }
}
