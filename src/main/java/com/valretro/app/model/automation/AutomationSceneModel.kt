/*
 * Holds one automation scene: its name, icon, reusability, the actions it runs and the automations
 * that use it, with small helpers for the screens that show it.
 */
package com.valretro.app.model.automation

import java.io.Serializable

class AutomationSceneModel(var id: Int? = null,
                           var name: String? = null,
                           var reusable: Boolean? = null,
                           var icon: AutomationSceneIconEnumModel? = null,
                           var actions: MutableList<AutomationActionModel>? = null,
                           var usages: List<AutomationModel>? = null) : Serializable {

    // HELPERS -------------------------------------------------------------------------------------

    fun hasActions(): Boolean {
        // Elvis binds tighter than the comparison, so a null list counts as size 0 and gives
        // false.
        return actions?.size ?: 0 > 0
    }

    fun usagesString(): String {
        // Names are joined with a bare comma, for example "Morning,Evening"; null usages give an
        // empty string.
        return usages?.joinToString(",") { it.name.toString() } ?: ""
    }

}
