/*
 * Callback fired when the empty screen's install button is tapped.
 */
package com.valretro.app.fragment.logged.evline.mychargingstations

interface EVLineStationsEmptyFragmentNavigationCoordinator {
    fun didTapInstallChargingStation()
}
