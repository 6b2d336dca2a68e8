/*
 * Callbacks the fragment implements so its view model can request a rename or removal.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

import com.valretro.app.model.evcharging.EVChargingStationModel

interface EVInstalledChargingStationDetailListener {
    fun updateChargingStationName(newName: String)
    fun didTapRemove(chargingStation: EVChargingStationModel)
}
