/*
 * Navigation targets for the rates screen: adding a new rate or editing an existing one.
 */
package com.valretro.app.fragment.logged.profileoptions.homes.tariffs.rates

import com.valretro.app.model.tariffs.RateModel

interface ManageRatesNavigationCoordinator {

  fun onGotoAddNewRate()

  fun onGotoEditRate(rate: RateModel)

}
