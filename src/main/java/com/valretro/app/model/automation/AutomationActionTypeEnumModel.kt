/*
 * Enumerates the three action kinds: switch, state and smart.
 */
package com.valretro.app.model.automation

import java.io.Serializable

enum class AutomationActionTypeEnumModel : Serializable {
    SWITCH,
    STATE,
    SMART
}
