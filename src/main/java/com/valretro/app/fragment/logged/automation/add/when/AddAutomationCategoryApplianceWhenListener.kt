/*
 * Callback through which the appliance list reports the appliance the user picked.
 */
package com.valretro.app.fragment.logged.automation.add.`when`

import com.valretro.app.model.appliance.ApplianceModel

interface AddAutomationCategoryApplianceWhenListener {
    fun didSelectAppliance(appliance: ApplianceModel)
}
