/*
 * Serializable enum with three kinds of add-action target, so a value can be stored in serialized
 * arguments.
 */
package com.valretro.app.coordinator.logged.automations

import java.io.Serializable

enum class AddAutomationAddActionCoordinatorTypeEnumModel : Serializable {
    AUTOMATION, AUTOMATION_SCENE, UNKNOWN
}
