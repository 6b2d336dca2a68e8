/*
 * Serializable kind of action detail: plain automation or automation scene.
 */
package com.valretro.app.fragment.logged.automation.add

import java.io.Serializable

enum class AddAutomationActionDetailTypeEnumModel: Serializable {
    AUTOMATION,
    AUTOMATION_SCENE
}
