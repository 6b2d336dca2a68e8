/*
 * Holds a smart switch's planned executions, status and last action; when omitted, status and last
 * action default to UNDEFINED wrappers rather than null, though callers may still pass null.
 */
package com.valretro.app.model.etc

import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import java.io.Serializable

data class SmartSwitchModel(var plannedExecutions: List<PlannedExecutionModel>? = null,
                             val status: SmartSwitchStatusModel? = SmartSwitchStatusModel(PlugStatusEnumModel.UNDEFINED),
                             val lastAction: SmartSwitchLastActionModel? = SmartSwitchLastActionModel(PlugActionEnumModel.UNDEFINED)
): Serializable
