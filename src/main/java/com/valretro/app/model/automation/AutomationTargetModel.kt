/*
 * Describes what an automation action acts on: an id, a name, a target type, an optional device
 * category and the actions it supports. The icon shown for a target is worked out from the type
 * and category.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.etc.SmartDeviceCategoryEnumModel
import java.io.Serializable

class AutomationTargetModel(var id: String? = null,
                            var name: String? = null,
                            var type: AutomationActionTargetTypeModel? = null,
                            var category: SmartDeviceCategoryEnumModel? = null,
                            var possibleActions: List<AutomationPossibleActionModel>? = null) : Serializable {

    // Derived from the category for smart devices, otherwise from the target type
    var iconResId: Int? = null
        get() {
            // The category icon is used only when the type is SMART_DEVICE and a category is set.
            // A smart device with no category falls back to the type's icon, and a null type gives
            // null.
            return if (category != null && type == AutomationActionTargetTypeModel.SMART_DEVICE) {
                category?.iconResId
            } else {
                type?.iconResId
            }
        }

    companion object {
        const val NOTIFICATION: String = "NOTIFICATION"
        const val HOME_AUTOMATION: String = "HOME_AUTOMATION"
    }

}
