/*
 * Drives navigation for the homes section: start() opens the list screen, and each callback from
 * the seven navigation interfaces it implements either shows a screen for a given
 * ServiceLocationModel, returns to an earlier screen by tag, or hands control to another
 * coordinator. Screens go through the inherited start(fragment, tag, true) and backTo(tag), with
 * one exception: the location picker is put in place by a direct fragment transaction and reports
 * its choice back to the edit screen through a listener. Installing, surveying and dashboard
 * changes are delegated to InstallCoordinator, SurveyCoordinator and ServiceLocationCoordinator,
 * each built fresh on the same activity.
 */
package com.valretro.app.coordinator.logged

import com.google.android.gms.maps.model.LatLng
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.logged.profileoptions.ServiceLocationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectLocationFragmentListener
import com.valretro.app.fragment.logged.profileoptions.homes.HomeDetailFragment
import com.valretro.app.fragment.logged.profileoptions.homes.HomeDetailNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.HomeEditFragment
import com.valretro.app.fragment.logged.profileoptions.homes.HomeEditNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.MyHomesFragment
import com.valretro.app.fragment.logged.profileoptions.homes.MyHomesNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateEditFragment
import com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateEditNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateListFragment
import com.valretro.app.fragment.logged.profileoptions.homes.rates.EnergyRateNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeAddFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeAddNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListNavigationCoordinator
import com.valretro.app.model.EnergyRateModel
import com.valretro.app.model.ServiceLocationModel

class MyHomesCoordinator(activity: BaseActivity) : BaseCoordinator(activity),
        MyHomesNavigationCoordinator,
        HomeDetailNavigationCoordinator,
        ShareMyHomeListNavigationCoordinator,
        ShareMyHomeAddNavigationCoordinator,
        EnergyRateNavigationCoordinator,
        EnergyRateEditNavigationCoordinator,
        HomeEditNavigationCoordinator {

    override fun start() {
        super.start()

        // The base start() runs first; then the list screen is shown under MyHomesFragment.TAG,
        // the same tag onGotoBack later passes to backTo.
        start(MyHomesFragment.newInstance(), MyHomesFragment.TAG, true)
    }

    override fun onGotoHomeDetail(serviceLocation: ServiceLocationModel) {
        start(HomeDetailFragment.newInstance(serviceLocation), HomeDetailFragment.TAG, true)
    }

    override fun openDashboardAfterServiceLocationChanged() {
        // Builds a new ServiceLocationCoordinator without calling its start(), only to reuse its
        // dashboard-opening logic.
        ServiceLocationCoordinator(activity).openDashboardAfterServiceLocationChanged()
    }

    override fun onGotoNewHome() {
        // There is no clearBackStack() call here, unlike onGotoInstall, so installation starts on
        // top of the current back stack.
        val installCoordinator = InstallCoordinator(activity)
        installCoordinator.start()
    }

    override fun onGotoSurvey(serviceLocation: ServiceLocationModel) {
        val installCoordinator = SurveyCoordinator(activity, serviceLocation)
        installCoordinator.start()
    }

    override fun onGotoEditHome(serviceLocation: ServiceLocationModel) {
        start(HomeEditFragment.newInstance(serviceLocation), HomeEditFragment.TAG, true)
    }

    override fun onGotoShareHome(serviceLocation: ServiceLocationModel) {
        start(ShareMyHomeListFragment.newInstance(serviceLocation), ShareMyHomeListFragment.TAG, true)
    }

    override fun onGotoRates(serviceLocation: ServiceLocationModel) {
        start(EnergyRateListFragment.newInstance(serviceLocation), EnergyRateListFragment.TAG, true)
    }

    override fun onGotoEnergyRateEdit(serviceLocation: ServiceLocationModel, rate: EnergyRateModel) {
        start(EnergyRateEditFragment.newInstance(serviceLocation, rate), EnergyRateEditFragment.TAG, true)
    }

    override fun onGoBackAfterEdit() {
        // Uses the same tag that onGotoRates starts the rate list with, so the target is the list
        // screen rather than any screen pushed after it.
        backTo(EnergyRateListFragment.TAG)
    }

    override fun onGotoAdd(serviceLocation: ServiceLocationModel) {
        start(ShareMyHomeAddFragment.newInstance(serviceLocation),
                ShareMyHomeAddFragment.TAG,
                true)
    }

    override fun onGoBackAfterAdd() {
        // Uses the same tag that onGotoShareHome starts the share list with.
        backTo(ShareMyHomeListFragment.TAG)
    }

    override fun onGotoBack() {
        backTo(MyHomesFragment.TAG)
    }

    override fun onGotoInstall() {
        // Clears the back stack before installation starts, which onGotoNewHome does not do.
        clearBackStack()

        val installCoordinator = InstallCoordinator(activity)
        installCoordinator.start()
    }

    override fun onGotoSelectLocation(coordinates: LatLng) {
        // The listener reaches the edit screen through the activity's fragment manager when a
        // location is picked, rather than through a fragment reference stored in this coordinator.
        val selectLocationFragment = SelectLocationFragment.newInstance(coordinates, object : SelectLocationFragmentListener {
            override fun onUpdate(selected: LatLng) {
                // Update the location on the ServiceLocation Edit page
                val fragment = activity.supportFragmentManager.findFragmentByTag(HomeEditFragment.TAG)
                // The is check covers both a missing fragment (null) and a fragment of another
                // type under that tag; in either case the coordinates are dropped, but the back
                // stack is still popped below.
                if (fragment is HomeEditFragment) {
                    fragment.updateServiceLocationCoordinates(selected)
                }

                // Flag 0 pops every back stack entry above the one named HomeEditFragment.TAG but
                // keeps that entry itself, which removes the picker.
                activity.supportFragmentManager?.popBackStack(HomeEditFragment.TAG, 0)
            }
        })

        // The picker bypasses start(): it replaces whatever is in R.id.activity_content and
        // records a back stack entry named SelectLocationFragment.TAG, so the back stack can
        // return past it.
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.activity_content, selectLocationFragment)
                .addToBackStack(SelectLocationFragment.TAG)
                .commit()
    }
}
