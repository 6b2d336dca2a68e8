/*
 * Chooses whether the screen loads an automation or an automation scene.
 */
package com.valretro.app.fragment.logged.automation

import java.io.Serializable

enum class AutomationDetailConnectedActionsTypeEnumModel : Serializable {
    AUTOMATION,
    AUTOMATION_SCENE
}
