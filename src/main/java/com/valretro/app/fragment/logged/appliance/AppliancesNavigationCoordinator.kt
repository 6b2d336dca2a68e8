/*
 * Navigation actions for the appliances screen: sort mode, adding, and opening one appliance.
 */
package com.valretro.app.fragment.logged.appliance

import com.valretro.app.model.appliance.ApplianceModel

interface AppliancesNavigationCoordinator {
    fun onGotoSortMode()
    fun onGotoAddAppliance()
    fun onGotoAppliance(appliance: ApplianceModel)
}
