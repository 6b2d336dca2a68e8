/*
 * Action taking a website string and passing it unchanged to the coordinator's onGotoWebsite.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator

class PartnershipWebsiteAction(

        private val coordinator: DashboardNavigationCoordinator

): (String) -> Unit {

    override fun invoke(website: String) = coordinator.onGotoWebsite(website)
}
