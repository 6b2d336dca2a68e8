/*
 * Turns a list of appliances into screen rows: one sort-mode row followed by one row per
 * appliance. Both row kinds receive the same sort mode, read once from preferences, and taps are
 * forwarded to the navigation coordinator.
 */
package com.valretro.app.viewmodel.appliance

import com.valretro.app.fragment.logged.appliance.AppliancesNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.applianceSortMode
import com.valretro.app.viewmodel.appliance.itemview.ApplianceItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class AppliancesViewModel(
    val appliances: List<ApplianceModel>,
    val listener: AppliancesNavigationCoordinator
) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    /**
     * The sort mode is read only here, so a later preference change needs a new view model to take
     * effect.
     */
    init {
        val sortMode = ValretroPreferenceModel.applianceSortMode
        // An empty list yields no rows at all, not even the sort row.
        if (appliances.isNotEmpty()) {
            items.add(ApplianceSortItemViewModel(sortMode, method = {
                listener.onGotoSortMode()
            }))
            // Rows keep the order of the list passed in, and each tap handler captures its own
            // appliance.
            appliances.forEach { appliance ->
                items.add(
                    ApplianceItemViewModel(
                        appliance = appliance,
                        mode = sortMode,
                        method = {
                            listener.onGotoAppliance(appliance)
                        }
                    )
                )
            }
        }
    }
}
