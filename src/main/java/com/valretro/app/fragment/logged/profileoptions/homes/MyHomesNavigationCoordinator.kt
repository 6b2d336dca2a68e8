package com.valretro.app.fragment.logged.profileoptions.homes

import com.valretro.app.model.ServiceLocationModel

interface MyHomesNavigationCoordinator {
    /**
     * Called once the active service location has changed.
     */
    fun openDashboardAfterServiceLocationChanged()
    fun onGotoNewHome()
    fun onGotoHomeDetail(serviceLocation: ServiceLocationModel)
}
