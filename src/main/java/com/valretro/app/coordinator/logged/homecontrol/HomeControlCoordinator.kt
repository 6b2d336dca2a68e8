package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.fragment.logged.homecontrol.HomeControlFragment
import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragmentNavigationCoordinator
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

/**
 * Root coordinator for home control. Adding a device and opening a device's detail each hand off
 * to a separate coordinator that shares this activity.
 */
class HomeControlCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data), HomeControlNavigationCoordinator, SmartDevicesOverviewFragmentNavigationCoordinator {

    override fun start() {
        super.start()

        start(
            HomeControlFragment.newInstance(),
            HomeControlFragment.TAG
        )
    }

    override fun didTapAddFavourite() {
    }

    override fun onGotoAddDevice() {
        // A new coordinator is created on each tap, and this class keeps no reference to it.
        HomeControlAddDeviceSelectTypeCoordinator(activity).start()
    }

    override fun onGotoAddScene() {
    }

    override fun onGotoDeviceDetail(device: BaseHomeControlModel) {
        HomeControlDetailCoordinator(activity, device).start()
    }

    override fun onGotoEVLineSmartDevices(smartDeviceId: String) {
        /* no-op */
    }

    override fun onGotoSelectOutputModuleConfiguration(
        control: OutputModuleControlModel,
        currentStateValue: String?
    ) {
        /* no-op */
    }
}
