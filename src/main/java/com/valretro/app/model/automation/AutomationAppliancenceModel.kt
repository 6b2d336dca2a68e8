/*
 * Serializable appliance condition with a name, a category and an event type, all nullable; id is
 * read-only and defaults to the string "0".
 */
package com.valretro.app.model.automation

import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import java.io.Serializable

class AutomationAppliancenceModel(
    val id: String = "0",
    var name: String? = null,
    var type: ApplianceCategoryEnumModel? = null,
    var eventType: ApplianceEventTypeEnumModel? = null
) : Serializable
