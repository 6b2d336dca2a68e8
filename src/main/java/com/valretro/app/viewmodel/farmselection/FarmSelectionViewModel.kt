/*
 * Builds the farm selection list once, in init: a farm header, one row per enabled farm, then,
 * unless onlyFarmSelection is set, an account header and test-account rows. A farm row shows as
 * selected only when its url equals ValretroPreferenceModel.appConfigApiUrl exactly. Each row's
 * click calls back into the fragment with its Farm or FarmUser.
 */
package com.valretro.app.viewmodel.farmselection

import com.valretro.app.fragment.nonlogged.FarmSelectionFragment
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class FarmSelectionViewModel(listener: FarmSelectionFragment, onlyFarmSelection: Boolean) {

    var items = arrayListOf<GeneralItemViewModel>()
    /**
     * Declared before init so it is already set when init reads it; changing it later does not
     * rebuild items.
     */
    var enabledFarms: Array<Farm> = Farm.values()

    init {
        items.add(GeneralHeaderItemViewModel(title = FarmSelectionHeaderEnum.FARM.title))

        Farm.values().filter { enabledFarms.contains(it) }.map { farm ->
            FarmSelectionItemViewModel(farm.title, farm.url, selected = farm.url == ValretroPreferenceModel.appConfigApiUrl) {
                listener.onClickFarmSelection(farm)
            }
        } .forEach { farmVm ->
            items.add(farmVm)
        }

        if (!onlyFarmSelection) {
            items.add(GeneralHeaderItemViewModel(title = FarmSelectionHeaderEnum.ACCOUNT.title))

            FarmUser.values().filter { enabledFarms.contains(it.farm) }.sortedBy { it.title }

                    .map { farm ->
                        FarmSelectionCredentialsItemViewModel(farm.title, farm.farm.url) {
                            listener.onClickUserSelection(farm)
                        }
                    }.forEach { credentialsVm ->
                items.add(credentialsVm)
            }
        }

    }
}
