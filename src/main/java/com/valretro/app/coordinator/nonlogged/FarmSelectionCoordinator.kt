/*
 * Shows the farm selection screen and routes its two outcomes. One calls back with the selection
 * fragment's own tag to head toward the welcome screen, and the other enters the logged-in area
 * through showLogged. The onlyFarmSelection flag is read only once, when start builds the
 * fragment.
 */
package com.valretro.app.coordinator.nonlogged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.nonlogged.FarmSelectionFragment
import com.valretro.app.fragment.nonlogged.FarmSelectionNavigationCoordinator

class FarmSelectionCoordinator(activity: BaseActivity, var onlyFarmSelection: Boolean) : BaseCoordinator(activity), FarmSelectionNavigationCoordinator {

    override fun start() {
        super.start()
        start(FarmSelectionFragment.newInstance(onlyFarmSelection), FarmSelectionFragment.TAG, true)
    }

    override fun onGotoWelcome() {
        back(FarmSelectionFragment.TAG)
    }

    override fun onGotoDashboard(hasDevices: Boolean) {
        showLogged(hasDevices)
    }
}
