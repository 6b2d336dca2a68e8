/*
 * Shows the detail screen for one service location and acts as its navigation callback.
 * Map-location, building-type and currency pickers are opened from here. Each picker's listener
 * finds the detail fragment in the activity's supportFragmentManager by
 * ServiceLocationDetailFragment.TAG and writes the chosen value into it. So the detail fragment
 * must stay added under that tag while a picker is open. Bottom sheets are shown under their own
 * TAGs so the listener can find and dismiss them.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.google.android.gms.maps.model.LatLng
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.SelectBuildingTypeBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.homes.SelectBuildingTypeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.SelectCurrencyBottomSheetFragment
import com.valretro.app.fragment.logged.profileoptions.homes.SelectCurrencyBottomSheetFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailFragment
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListFragment
import com.valretro.app.model.CurrencyModel
import com.valretro.app.model.ServiceLocationBuildingTypeEnumModel
import com.valretro.app.model.ServiceLocationModel

/**
 * serviceLocation is used only to build the first detail screen; onGotoShareHome works on the
 * model passed to it instead.
 */
class ServiceLocationDetailCoordinator(
    activity: BaseActivity,
    val serviceLocation: ServiceLocationModel
) : BaseCoordinator(activity), ServiceLocationDetailFragmentNavigationCoordinator {

    override fun start() {
        super.start()
        startServiceLocationDetail()
    }

    private fun startServiceLocationDetail() =
        start(
            ServiceLocationDetailFragment.newInstance(serviceLocation),
            ServiceLocationDetailFragment.TAG,
            addToBackStack = true
        )


    /*
    Service Location Fragment Navigation Coordinator
    */

    override fun onGotoShareHome(serviceLocation: ServiceLocationModel) =
        start(ShareMyHomeListFragment.newInstance(serviceLocation), ShareMyHomeListFragment.TAG, addToBackStack = true)

    /**
     * This bypasses BaseCoordinator.start. It replaces the clLoginContainer view directly and
     * records the transaction on the back stack under SelectLocationFragment.TAG, so system back
     * leaves the map.
     */
    override fun onGotoSelectLocation(coordinates: LatLng) {
        activity.supportFragmentManager.beginTransaction()
            .replace(
                R.id.clLoginContainer,
                SelectLocationFragment.newInstance(
                    coordinates,
                    object : SelectLocationFragmentListener {
                        // If no fragment with the detail tag exists, or it is another type, the
                        // is-check fails and nothing happens. The map then stays open.
                        override fun onUpdate(selected: LatLng) {
                            // Update coordinates
                            val serviceLocationDetailFragment =
                                activity.supportFragmentManager.findFragmentByTag(ServiceLocationDetailFragment.TAG)
                            if (serviceLocationDetailFragment is ServiceLocationDetailFragment) {
                                // popBackStack with flag 0 pops entries down to the latest one
                                // named with the detail tag but keeps that entry, so the map is
                                // removed and the updated detail screen shows.
                                serviceLocationDetailFragment.updateServiceLocationCoordinates(selected)
                                // Navigate back
                                activity.supportFragmentManager.popBackStack(ServiceLocationDetailFragment.TAG, 0)
                            }
                        }
                    }
                )
            )
            .addToBackStack(SelectLocationFragment.TAG)
            .commit()
    }

    /**
     * The stack is cleared before the install coordinator starts, so the clear cannot remove the
     * screens that install flow pushes.
     */
    override fun onGotoInstall() {
        // Reset stack
        clearBackStack()
        // Install
        InstallCoordinator(activity).start()
    }

    /**
     * Leaves the detail screen through BaseCoordinator.back keyed by the detail tag.
     */
    override fun onGotoBack() = back(ServiceLocationDetailFragment.TAG)

    /**
     * The picker offers every ServiceLocationBuildingTypeEnumModel value in declaration order. The
     * sheet is shown under its TAG so onUpdate can look it up again to dismiss it.
     */
    override fun showBottomSheetForBuildingType() =
        SelectBuildingTypeBottomSheetFragment.newInstance(
            R.string.service_location_detail_details_building_type_selector,
            ServiceLocationBuildingTypeEnumModel.values().toList(),
            object : SelectBuildingTypeBottomSheetFragmentListener {
                // Precondition: the detail fragment must still be registered under its tag,
                // because the unchecked cast throws if the lookup returns null or another type.
                override fun onUpdate(selected: ServiceLocationBuildingTypeEnumModel) {
                    // Update building type
                    val serviceLocationDetailFragment =
                        activity.supportFragmentManager.findFragmentByTag(ServiceLocationDetailFragment.TAG)
                    (serviceLocationDetailFragment as ServiceLocationDetailFragment).updateBuildingType(selected)
                    // Dismiss bottom sheet
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectBuildingTypeBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBuildingTypeBottomSheetFragment.TAG)

    /**
     * The currency list comes from the caller unchanged, so an empty list gives an empty picker.
     */
    override fun showBottomSheetForCurrency(currencies: List<CurrencyModel>) =
        SelectCurrencyBottomSheetFragment.newInstance(
            R.string.service_location_detail_details_currency_selector,
            currencies,
            object : SelectCurrencyBottomSheetFragmentListener {
                // selected may be null. In that case no currency is written, but the sheet is
                // still dismissed.
                override fun onUpdate(selected: CurrencyModel?) {
                    // Update currency
                    val serviceLocationDetailFragment =
                        activity.supportFragmentManager.findFragmentByTag(ServiceLocationDetailFragment.TAG)
                    // The cast only runs when a currency was chosen, so a null selection never
                    // touches the detail fragment.
                    selected?.let { (serviceLocationDetailFragment as ServiceLocationDetailFragment).updateCurrency(it) }
                    // Dismiss bottom sheet
                    dismiss(activity.supportFragmentManager.findFragmentByTag(SelectCurrencyBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectCurrencyBottomSheetFragment.TAG)
}
