/*
 * Navigation targets reachable from the settings screens. Some take a service location, URL or
 * organization, and the install flow takes a flag for an existing EV wall home.
 */
package com.valretro.app.fragment.logged.profileoptions

import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.ServiceLocationModel

interface SettingsNavigationCoordinator {
    /**
     * Kotlin overrides inherit these null defaults and cannot declare their own, so callers may
     * always omit data.
     */
    fun onGotoDevices(data: CoordinatorData? = null)
    fun onGotoMyHomes(data: CoordinatorData? = null)
    fun onGotoNonLogged()
    fun onGotoAbout()
    fun onGotoFaq(url: String)
    fun onGotoContactSupport(organisation: OrganizationModel?)
    fun onGotoServiceLocationDetail(serviceLocation: ServiceLocationModel)
    fun onGotoInstallMonitor()
    fun onGotoInstallValretroEvLine(hasEVWallHome: Boolean)
    fun onGotoWebstore(url: String)
    fun onGotoTariffs(serviceLocation: ServiceLocationModel)
    fun onGotoMyProfile()
    fun onGotoSurvey(serviceLocation: ServiceLocationModel)
    fun onGotoDashboard()
}
