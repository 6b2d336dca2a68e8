/*
 * Callback contract that opens an appliance's detail screen for a given appliance id.
 */
package com.valretro.app.fragment.logged.event

interface EventNavigationCoordinator {
    fun onGotoApplianceDetail(applianceId: String)
}
