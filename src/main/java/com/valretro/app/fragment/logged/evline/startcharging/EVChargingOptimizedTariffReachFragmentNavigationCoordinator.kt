/*
 * Callbacks from the reach screen to the flow's navigation, one for each outcome of the Continue
 * tap.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel

interface EVChargingOptimizedTariffReachFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    /**
     * Gets the same scan and request objects so the custom-reach screen can finish the session
     * request.
     */
    fun didSelectChargingOptimizedTariffCustomReach(chargingStationScan: EVChargingStationScanModel,
                                                    chargingSessionRequest: EVChargingSessionRequestModel)
    /**
     * Called only after the start-charging request succeeds.
     */
    fun didStartedCharging()
}
