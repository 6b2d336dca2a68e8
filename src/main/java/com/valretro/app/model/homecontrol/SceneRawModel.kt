/*
 * Mutable record of one scene: which nodes it controls, its trigger type, its switch action, and
 * optional trigger details such as location, appliance, threshold, time of day and weekly
 * schedule.
 */
package com.valretro.app.model.homecontrol

import com.valretro.app.model.appliance.ApplianceModel

/**
 * id defaults to the string "0" and delay to 0; every other field defaults to null.
 */
data class SceneRawModel(var id: String = "0",
                         var name: String? = null,
                         var controllableNodeIds: List<String>? = null,
                         var type: SceneTypeEnumModel? = null,
                         var action: SceneRawAction? = null,
                         var location: Location? = null,
                         var delay: Int = 0,
                         var appliance: ApplianceModel? = null,
                         var threshold: Int? = null,
                         var hour: Int? = null,
                         var min: Int? = null,
                         var schedule: SceneScheduleDays? = null)
