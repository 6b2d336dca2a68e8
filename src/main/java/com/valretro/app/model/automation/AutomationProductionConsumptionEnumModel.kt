/*
 * Lists power trigger kinds as selectable options: production, consumption, and a LOAD kind with
 * no title.
 */
package com.valretro.app.model.automation

import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

import java.io.Serializable

enum class AutomationProductionConsumptionEnumModel(override var titleResId: Int?, override var iconResId: Int? = null,
                                                    override var title: String? = null,
                                                    override var tintColorResId: Int? = null): SelectEnumModelInterface, Serializable {

    PRODUCTION(R.string.automation_when_produced), CONSUMPTION(R.string.automation_when_used), LOAD(null);

    companion object {
        /**
         * Returns only PRODUCTION and CONSUMPTION and leaves LOAD out of the choices, unlike
         * values(), which has all three.
         */
        fun allValues(): Array<AutomationProductionConsumptionEnumModel> {
            return arrayOf(PRODUCTION, CONSUMPTION)
        }
    }


}
