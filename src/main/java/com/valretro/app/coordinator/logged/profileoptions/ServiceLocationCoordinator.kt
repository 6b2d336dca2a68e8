/*
 * Runs the "my homes" section. On start it pushes the service-locations list, then handles
 * callbacks from that list, the first-action picker and the share-add screen. Screens inside the
 * section go through BaseCoordinator.start with addToBackStack set. Install choices and home
 * details are handed to other coordinators. Changing the service location restarts the app at
 * NonLoggedActivity in a fresh task.
 */
package com.valretro.app.coordinator.logged.profileoptions

import android.content.Intent
import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.coordinator.logged.MyHomesCoordinator
import com.valretro.app.coordinator.logged.evline.EVInstallationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.MyHomesNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.ServiceLocationsFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeAddFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeAddNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListFragment
import com.valretro.app.fragment.logged.profileoptions.homes.share.ShareMyHomeListNavigationCoordinator
import com.valretro.app.fragment.nonlogged.FirstActionFragment
import com.valretro.app.fragment.nonlogged.FirstActionFragmentNavigationCoordinator
import com.valretro.app.fragment.nonlogged.FirstActionTypeEnumModel
import com.valretro.app.model.ServiceLocationModel

/**
 * The optional CoordinatorData goes straight to BaseCoordinator; this class implements four
 * navigation interfaces so the fragments it opens can report back here.
 */
class ServiceLocationCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data), MyHomesNavigationCoordinator, ShareMyHomeListNavigationCoordinator,
    ShareMyHomeAddNavigationCoordinator, FirstActionFragmentNavigationCoordinator {

    /**
     * super.start() runs before the first fragment is pushed, so any base setup is done before the
     * list screen appears.
     */
    override fun start() {
        super.start()
        showServiceLocationsFragment()
    }

    private fun showServiceLocationsFragment() =
        start(ServiceLocationsFragment.newInstance(), ServiceLocationsFragment.TAG, addToBackStack = true)


    /*
    My Homes Navigation Coordinator
    */

    override fun onGotoNewHome() =
        start(
            FirstActionFragment.newInstance(
                this,
                FirstActionTypeEnumModel.NEW_LOCATION
            ), FirstActionFragment.TAG, addToBackStack = true
        )

    // Close ALL logged activities
    override fun openDashboardAfterServiceLocationChanged() {
        // NEW_TASK together with CLEAR_TASK makes Android finish every activity in the current
        // task, so NonLoggedActivity becomes the task's only root and back cannot return to the
        // logged screens.
        val intent = Intent(activity, NonLoggedActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
    }

    /**
     * Detail navigation is handed to a new MyHomesCoordinator built on the same activity; its
     * start() is not called, only onGotoHomeDetail.
     */
    override fun onGotoHomeDetail(serviceLocation: ServiceLocationModel) {
        MyHomesCoordinator(activity).onGotoHomeDetail(serviceLocation)
    }


    /*
    First Action Fragment Navigation Coordinator
    */

    override fun didSelectStartChargingEV() {

    }

    /**
     * back() with the first-action tag runs before the EV flow starts, so that flow's screens are
     * not pushed on top of the picker. The EV coordinator is started in the mode that installs a
     * charging station together with its parent service location.
     */
    override fun didSelectInstallEvBase() {
        back(FirstActionFragment.TAG)
        EVInstallationCoordinator(activity, InstallCoordinatorModeEnumModel.INSTALL_CHARGING_STATION_AND_PARENT_SL)
            .start()
    }

    /**
     * Whatever type arrives, the picker is left the same way and a default InstallCoordinator is
     * started.
     */
    override fun didSelectInstallFirstMonitor(type: FirstActionTypeEnumModel) {
        back(FirstActionFragment.TAG)
        InstallCoordinator(activity).start()
    }


    /*
    Share My Homes Add Navigation Coordinator
    */

    override fun onGotoAdd(serviceLocation: ServiceLocationModel) =
        start(ShareMyHomeAddFragment.newInstance(serviceLocation), ShareMyHomeAddFragment.TAG, addToBackStack = true)

    /**
     * The share list this returns to is pushed by
     * ServiceLocationDetailCoordinator.onGotoShareHome, not by this class, so the tag must match
     * the one used there.
     */
    override fun onGoBackAfterAdd() = backTo(ShareMyHomeListFragment.TAG)

    override fun didClickLogout() {
    }
}
