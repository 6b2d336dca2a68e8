package com.valretro.app.fragment.nonlogged

interface LoginNavigationCoordinator {

    /**
     * GO TO FORGOT PASSWORD
     */
    fun onGotoForgotPassword()

    /**
     * hasDevices is false both when no devices are installed and when fetching them failed.
     */
    fun onGotoDashboard(hasDevices: Boolean)

}
