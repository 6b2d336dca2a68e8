/*
 * Turns bills into row view models that ask the coordinator to open the bill's appliance detail.
 */
package com.valretro.app.viewmodel.usage

import com.valretro.app.fragment.logged.usage.BillNavigationCoordinator
import com.valretro.app.model.appliance.BillModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.usage.itemview.BillItemViewModel

class BillViewModel(
    var appliances: List<BillModel>? = null,
    var coordinator: BillNavigationCoordinator? = null
) {
    //1. Variables
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()

    //0. Constructor
    init {
        // Rows are built once here; a null list leaves items empty.
        appliances?.forEach {
            val billItem =
                BillItemViewModel(
                    bill = it
                )
            // Bills without an appliance id get no action; coordinator is read only when the
            // action runs.
            it.appliance?.id?.let { id ->
                billItem.method = {
                    coordinator?.onGotoApplianceDetail(id)
                }
            }
            items.add(billItem)
        }
    }
}
