package com.valretro.app.model.automation

import java.io.Serializable

/**
 * The load (a high-level measurement) whose power starts the automation.
 */
class AutomationPowerLoadModel(var id: Int? = null,
                               var name: String? = null) : Serializable
