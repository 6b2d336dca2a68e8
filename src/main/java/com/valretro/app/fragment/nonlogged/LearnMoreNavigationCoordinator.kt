package com.valretro.app.fragment.nonlogged

/**
 * Navigation triggered by the learn-more screen's buttons.
 */
interface LearnMoreNavigationCoordinator {

    /**
     * Go to the website
     */
    fun onGotoWebsite()

    /**
     * Go to the demo video
     */
    fun onGotoDemoVideo()

}
