/*
 * Three overview kinds; being Serializable lets a value travel through Java serialization.
 */
package com.valretro.app.fragment.logged.automation.add

import java.io.Serializable

enum class AddAutomationActionsOverviewTypeEnumModel : Serializable {
    AUTOMATION_WITH_ACTIONS,
    AUTOMATION_WITH_SCENES,
    AUTOMATION_SCENE
}
