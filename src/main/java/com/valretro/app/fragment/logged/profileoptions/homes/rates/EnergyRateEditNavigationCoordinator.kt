/*
 * Navigation callback that the rate edit screen calls after a successful update.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.rates

interface EnergyRateEditNavigationCoordinator {
    fun onGoBackAfterEdit()
}
