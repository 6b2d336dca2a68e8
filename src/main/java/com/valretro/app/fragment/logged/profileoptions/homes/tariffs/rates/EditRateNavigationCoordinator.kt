/*
 * Navigation the rate editor asks for: back to managing rates, or color selection.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

interface EditRateNavigationCoordinator {
	fun onGoBackToManageRates()
	fun onGotoSelectRateColor()
}
