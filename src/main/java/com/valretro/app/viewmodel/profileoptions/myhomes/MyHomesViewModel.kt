/*
 * Builds the ordered rows of a homes list screen from the given service locations: a big title
 * header, then the home whose id matches the stored active location under an active header, then
 * every other home under an other header. Each home row's click lambda hands that location to the
 * navigation coordinator. The list is built once in the constructor, so a later change of active
 * location is not reflected.
 */
package com.valretro.app.viewmodel.profileoptions.myhomes

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.homes.MyHomesNavigationCoordinator
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class MyHomesViewModel(serviceLocations: List<ServiceLocationModel>, listener: MyHomesNavigationCoordinator) {
    /**
     * Rows in display order, filled only by init.
     */
    var items = arrayListOf<GeneralItemViewModel>()
    // only show active / other header if these types of properties exist

    init {
        // global header
        items.add(GeneralBigHeaderItemViewModel(titleResId = R.string.my_homes_title))

        // if active in list
        serviceLocations.firstOrNull { it.id == ValretroPreferenceModel.activeServiceLocation.id }?.let {
            // This section appears only when some location's id matches the active id, and
            // firstOrNull gives it at most one row even if several share that id.
            items.add(GeneralHeaderItemViewModel(MyHomesHeaderEnum.ACTIVE.titleResId))
            // A null name shows as an empty title.
            items.add(GeneralItemViewModel(title = it.name ?: "", iconResId = R.drawable.ic_house, method = {
                listener.onGotoHomeDetail(it)
            }))
        }

        // The filter drops every location with the active id, so duplicates of the active id
        // appear in neither section.
        serviceLocations
                .filter { it.id != ValretroPreferenceModel.activeServiceLocation.id } // all homes except active
                .apply {
                    // With no other homes, no header is added, so an empty input gives just the
                    // title header.
                    if (isNotEmpty()) {
                        items.add(GeneralHeaderItemViewModel(MyHomesHeaderEnum.OTHER.titleResId))

                        forEach {
                            items.add(GeneralItemViewModel(title = it.name ?: "", iconResId = R.drawable.ic_house, method = {
                                listener.onGotoHomeDetail(it)
                            }))
                        }
                    }
                }
    }
}
