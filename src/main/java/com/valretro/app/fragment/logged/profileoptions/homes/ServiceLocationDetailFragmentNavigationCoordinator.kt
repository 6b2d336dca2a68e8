/*
 * Navigation actions for the home detail screen: the building type or currency sheets, the
 * location picker at given coordinates, installation, going back, and sharing a home. Unlike the
 * building type sheet, the currency sheet takes its list from the caller.
 */
package com.valretro.app.fragment.logged.profileoptions.homes

import com.google.android.gms.maps.model.LatLng
import com.valretro.app.model.CurrencyModel
import com.valretro.app.model.ServiceLocationModel

interface ServiceLocationDetailFragmentNavigationCoordinator {
    fun showBottomSheetForBuildingType()
    fun showBottomSheetForCurrency(currencies: List<CurrencyModel>)
    fun onGotoSelectLocation(coordinates: LatLng)
    fun onGotoInstall()
    fun onGotoBack()
    fun onGotoShareHome(serviceLocation: ServiceLocationModel)
}
