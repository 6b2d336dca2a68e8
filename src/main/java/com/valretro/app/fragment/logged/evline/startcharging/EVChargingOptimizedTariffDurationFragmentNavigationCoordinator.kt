/*
 * Navigation callbacks for the duration step. One shows a time picker seeded with an hour and a
 * minute. The other moves on with the scanned station and a session request holding the seconds
 * until the chosen time.
 */
package com.valretro.app.fragment.logged.evline.startcharging

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.evcharging.EVChargingSessionRequestModel
import com.valretro.app.model.evcharging.EVChargingStationScanModel

interface EVChargingOptimizedTariffDurationFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun showSelectTimeBottomSheet(hours: Int, minutes: Int)
    fun didTapNextOnEVChargingOptimizedTariffDuration(
            chargingStationScan: EVChargingStationScanModel,
            chargingSessionRequest: EVChargingSessionRequestModel)
}
