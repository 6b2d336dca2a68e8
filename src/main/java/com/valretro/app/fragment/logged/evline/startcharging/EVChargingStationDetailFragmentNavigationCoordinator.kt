/*
 * Declares the navigation callbacks for the station detail screen. These cover choosing a payment
 * method, opening the optimized tariff, opening terms at a given url, and reporting that charging
 * started.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel

interface EVChargingStationDetailFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapSelectPaymentMethod(chargingStation: EVChargingStationModel)
    fun didTapOptimizedTariff(chargingStationScan: EVChargingStationScanModel)
    fun didTapReadTermsAndConditions(url: String)
    fun didStartedCharging()
}
