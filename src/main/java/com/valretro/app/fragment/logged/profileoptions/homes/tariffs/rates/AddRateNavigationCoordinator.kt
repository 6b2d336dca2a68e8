/*
 * Navigation actions for adding a rate: open colour selection, or return to the rates list.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

interface AddRateNavigationCoordinator {
    fun onGotoSelectRateColor()
    fun onGoBackToManageRates()
}
