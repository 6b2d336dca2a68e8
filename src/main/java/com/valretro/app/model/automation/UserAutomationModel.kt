/*
 * Serializable holder pairing a service location id with optional lists of trigger scenes and
 * automations, both null by default.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.homecontrol.SceneModel
import java.io.Serializable

class UserAutomationModel(
    val serviceLocationId: Int,
    val triggers: List<SceneModel>? = null,
    val automations: List<AutomationModel>? = null
) : Serializable
