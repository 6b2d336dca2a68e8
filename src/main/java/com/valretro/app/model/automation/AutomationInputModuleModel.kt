/*
 * Serializable input module condition that names a module by numeric id and name, with its channel
 * sensor and a state value plus display text.
 */
package com.valretro.app.model.automation

import com.valretro.app.model.install.inputmodule.InputModuleInputChannelSensorModel
import java.io.Serializable

class AutomationInputModuleModel(
    var id: Int? = null,
    var name: String? = null,
    var sensor: InputModuleInputChannelSensorModel? = null,
    var state: AutomationInputModuleStateModel? = null
) : Serializable
