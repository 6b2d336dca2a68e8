/*
 * No-argument action that forwards each call to the coordinator's onGotoSupport.
 */
package com.valretro.app.viewmodel.dashboard

import com.valretro.app.fragment.logged.dashboard.DashboardNavigationCoordinator

class PartnershipSupportAction(

        private val coordinator: DashboardNavigationCoordinator

): () -> Unit {

    override fun invoke() = coordinator.onGotoSupport()
}
