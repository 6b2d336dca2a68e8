/*
 * Declares the navigation callbacks the scan screen calls after a successful lookup. There is one
 * callback per payment flow: app, plug and charge, and RFID, each receiving the scan result.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingStationScanModel

interface EVChargingScanFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didScanEVChargingStationForApp(evChargingStationScan: EVChargingStationScanModel)
    fun didScanEVChargingStationForPlugAndCharge(evChargingStationScan: EVChargingStationScanModel)
    fun didScanEVChargingStationForRFID(evChargingStationScan: EVChargingStationScanModel)
}
