package com.valretro.app.fragment.logged.profileoptions.homes

interface MyHomesNavigationCoordinator {
    /**
     * Called once the active service location has changed.
     */
    fun openDashboardAfterServiceLocationChanged()
    fun onGotoNewHome()
}
