package com.valretro.app.coordinator.logged.automations

import java.io.Serializable

/**
 * Passed to AddAutomationCoordinator to choose which add or edit flow runs.
 */
enum class AutomationFlowTypeEnumModel : Serializable {
    DEFAULT, EDIT_AUTOMATION, ADD_ACTION, EDIT_ACTION
}
