/*
 * Entry point for the signed-out part of the app. start shows the splash fragment with optional
 * coordinator data. The splash and welcome callbacks then route either to fragments this
 * coordinator shows itself (welcome, cloud down) or to a new child coordinator built on the same
 * activity (login, sign-up, farm selection, learn more). Reaching the logged-in area forwards the
 * device flag and the coordinator data to showLogged.
 */
package com.valretro.app.coordinator.nonlogged

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.fragment.nonlogged.CloudDownFragment
import com.valretro.app.fragment.nonlogged.SplashFragment
import com.valretro.app.fragment.nonlogged.SplashNavigationCoordinator
import com.valretro.app.fragment.nonlogged.WelcomeFragment
import com.valretro.app.fragment.nonlogged.WelcomeNavigationCoordinator

class NonLoggedCoordinator(activity: BaseActivity) : BaseCoordinator(activity), SplashNavigationCoordinator,
    WelcomeNavigationCoordinator {

    /**
     * This is not an override: it takes optional data for the splash screen and still calls the
     * base start without arguments first.
     */
    fun start(coordinatorData: CoordinatorData? = null) {
        super.start()
        // The splash, welcome and cloud-down fragments use the tagged start without the back-stack
        // flag, so addToBackStack keeps its default here.
        start(SplashFragment.newInstance(coordinatorData), SplashFragment.TAG)
    }

    private fun showWelcome() {
        start(WelcomeFragment.newInstance(), WelcomeFragment.TAG)
    }

    private fun showCloudDown() {
        start(CloudDownFragment.newInstance(), CloudDownFragment.TAG)
    }

    private fun showLogin() {
        // Each call creates a new child coordinator, and this class keeps no reference to it.
        LoginCoordinator(activity).start()
    }

    private fun showSignUp() {
        SignUpCoordinator(activity).start()
    }

    private fun showFarmSelection(onlyFarmSelection: Boolean) {
        FarmSelectionCoordinator(activity, onlyFarmSelection).start()
    }

    private fun showLearnMore() {
        LearnMoreCoordinator(activity).start()
    }

    /**
     * Splash Coordinator
     */
    override fun onGotoWelcome() {
        showWelcome()
    }

    override fun onGotoCloudDown() {
        showCloudDown()
    }

    override fun onGotoLogin() {
        showLogin()
    }

    override fun onGotoFarmSelection(onlyFarmSelection: Boolean) {
        showFarmSelection(onlyFarmSelection)
    }

    override fun onGotoLearnMore() {
        showLearnMore()
    }

    override fun onGotoSignUp() {
        showSignUp()
    }

    override fun onGotoLogged(hasDevices: Boolean, coordinatorData: CoordinatorData?) {
        // The coordinatorData received on the splash path is passed straight through.
        showLogged(hasDevices, coordinatorData)
    }
}
