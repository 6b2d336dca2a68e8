/*
 * Declares one navigation callback that opens the detail for a given session.
 */
package com.valretro.app.fragment.logged.evline.sessiondetails

import com.valretro.app.model.evcharging.EVChargingSessionModel

interface EVChargingSessionDetailFragmentNavigationCoordinator {

    fun onGotoSessionDetail(session: EVChargingSessionModel)

}
