/*
 * Configures a power trigger: its production, consumption or load type, plus optional threshold
 * and load settings.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationPowerModel(var type: AutomationProductionConsumptionEnumModel? = null,
                                var threshold: AutomationThresholdModel? = null,
                                var load: AutomationPowerLoadModel? = null) : Serializable {
}
