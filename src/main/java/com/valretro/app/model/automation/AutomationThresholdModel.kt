/*
 * Pairs a below-or-above direction with a watt value that acts as a power threshold.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationThresholdModel(var type: AutomationBelowAboveEnumModel? = null,
                               var numberOfWatts: Int? = null) : Serializable
