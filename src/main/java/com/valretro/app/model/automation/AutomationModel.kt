/*
 * Holds one automation: id, name, scene, trigger type and optional per-trigger settings, with the
 * icon to show for it.
 */
package com.valretro.app.model.automation

import com.valretro.app.R

import java.io.Serializable

data class AutomationModel(val id: String? = null, var name: String? = null, var scene: AutomationSceneModel? = null, var type: AutomationTypeEnumModel? = null,
                           var sun: AutomationWhenSunModel? = null, var activity: AutomationActivityModel? = null, var power: AutomationPowerModel? = null,
                           var grid: AutomationGridModel? = null, var appliance: AutomationAppliancenceModel? = null, var schedule: AutomationScheduleModel? = null,
                           var inputModule: AutomationInputModuleModel? = null, var location: AutomationLocationModel? = null,
                           var excessAvailable: AutomationWhenExcessAvailable? = null) : Serializable {

    fun getIconResId(): Int? {
        // A SUN trigger picks sunrise only when sun.when is SUNRISE; a null sun or any other value
        // gives sunset. Other types use their enum icon, or null if type is null.
        return if (type == AutomationTypeEnumModel.SUN)
            if (sun?.`when` == AutomationSunriseSunsetEnumModel.SUNRISE) R.drawable.ic_sunrise else R.drawable.ic_sunset
        else type?.iconResId
    }

}
