package com.valretro.app.fragment.logged.profileoptions.homes.share

import com.valretro.app.model.ServiceLocationModel

/**
 * Navigation coordinator interface used to move to the different parts of the users flow.
 */
interface ShareMyHomeListNavigationCoordinator {

    /**
     * Navigation to adding a new share to the given ServiceLocation
     *
     * @param serviceLocation add Shared user to the given ServiceLocation
     */
    fun onGotoAdd(serviceLocation: ServiceLocationModel)

}
