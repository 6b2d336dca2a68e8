/*
 * Navigation callback used by the bill screen to open an appliance's detail.
 */
package com.valretro.app.fragment.logged.usage

interface BillNavigationCoordinator {

    fun onGotoApplianceDetail(applianceId: String)

}
