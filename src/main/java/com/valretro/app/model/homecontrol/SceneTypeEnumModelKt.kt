/*
 * Turns a list of scene types into distinct automation categories, in the order they are first
 * seen. Each type contributes its base category once. The shared import/export category becomes
 * IMPORT, and the shared power category becomes POWER, when the list holds only the two matching
 * narrower types. For example, [IMPORT_ABOVE, IMPORT_BELOW, SUNSET] yields [IMPORT, SUN].
 */
@file:JvmName("SceneTypeEnumModelKt")

package com.valretro.app.model.homecontrol

import com.valretro.app.model.automation.AutomationTypeEnumModel

fun List<SceneTypeEnumModel>.categories(): List<AutomationTypeEnumModel> {
    val categories = mutableListOf<AutomationTypeEnumModel>()
    forEach { sceneType: SceneTypeEnumModel ->
        if (!categories.contains(sceneType.baseCategory)) {
            if (sceneType.baseCategory == AutomationTypeEnumModel.IMPORT_EXPORT &&
                contains(SceneTypeEnumModel.IMPORT_ABOVE) &&
                contains(SceneTypeEnumModel.IMPORT_BELOW) &&
                !contains(SceneTypeEnumModel.EXPORT_ABOVE) &&
                !contains(SceneTypeEnumModel.EXPORT_BELOW)) {
                if (!categories.contains(AutomationTypeEnumModel.IMPORT))
                    categories.add(AutomationTypeEnumModel.IMPORT)
            }
            else if (sceneType.baseCategory == AutomationTypeEnumModel.POWER_INCLUSIVE_SOLAR &&
                contains(SceneTypeEnumModel.ACTIVE_POWER_BELOW) &&
                contains(SceneTypeEnumModel.ACTIVE_POWER_ABOVE) &&
                !contains(SceneTypeEnumModel.SOLAR_POWER_BELOW) &&
                !contains(SceneTypeEnumModel.SOLAR_POWER_ABOVE)) {
                if (!categories.contains(AutomationTypeEnumModel.POWER))
                    categories.add(AutomationTypeEnumModel.POWER)
            }
            else {
                // A null base category (UNKNOWN) falls through to here and is dropped.
                sceneType.baseCategory?.let {
                    categories.add(it)
                }
            }
        }
    }
    return categories
}
