/*
 * Callbacks from the stations overview, either to open one installed station or to start
 * installing a new one.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import com.valretro.app.model.evcharging.EVChargingStationModel

interface EVLineStationsOverviewFragmentNavigationCoordinator {
    fun didTapInstalledChargingStation(chargingStation: EVChargingStationModel)
    fun didTapInstallChargingStationOnOverview()
}
