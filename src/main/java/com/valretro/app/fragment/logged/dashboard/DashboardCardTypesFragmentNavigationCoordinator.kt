/*
 * Lets the card-types screen return to the dashboard after adding a card.
 */
package com.valretro.app.fragment.logged.dashboard

interface DashboardCardTypesFragmentNavigationCoordinator {
    fun onGoBackToDashboard()
}
