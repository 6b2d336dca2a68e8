/*
 * Turns the stations into one tappable row each, in list order, showing the station name and the
 * model's name resource and icon. Tapping a row hands that station to the coordinator.
 */
package com.valretro.app.viewmodel.evline.mychargingstations

import com.valretro.app.fragment.logged.evline.mychargingstations.EVLineStationsOverviewFragmentNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class EVLineStationsOverviewViewModel(
    evChargingStations: List<EVChargingStationModel>,
    coordinator: EVLineStationsOverviewFragmentNavigationCoordinator,
) {
    /**
     * Filled once in init; an empty station list leaves it empty.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    init {
        evChargingStations.forEach {
            items.add(
                GeneralDualItemViewModel(
                    title = it.name,
                    titleResId = it.model?.getNameResId(),
                    iconResId = it.model?.getIconResId(),
                    method = { coordinator.didTapInstalledChargingStation(it) }
                )
            )
        }
    }
}
