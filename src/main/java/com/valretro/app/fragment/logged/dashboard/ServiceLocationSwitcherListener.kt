/*
 * Callback that the view model uses to report a chosen service location id.
 */
package com.valretro.app.fragment.logged.dashboard

interface ServiceLocationSwitcherListener {
    fun changeServiceLocation(serviceLocationId: Int)
}
