/*
 * Adds to the base installation coordinator the step after the welcome screen, which takes an
 * optional station model.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.model.evcharging.EVChargingStationModelEnumModel

interface EVInstallationWelcomeFragmentNavigationCoordinator : BaseEVInstallationNavigationCoordinator {
    fun didTapNextOnInstallationWelcome(evChargingStationModel: EVChargingStationModelEnumModel?)
}
