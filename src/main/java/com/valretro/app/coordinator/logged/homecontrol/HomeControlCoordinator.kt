/*
 * Root coordinator for the home control area: it shows the main home control screen and answers
 * that screen's navigation callbacks. Adding a device and opening a device's detail each hand
 * control to a separate coordinator built on the same activity. Other actions push fragments
 * inside this coordinator or go back by tag. The category picker is a bottom sheet whose selection
 * is written back into the detail fragment, which it finds by tag.
 */
package com.valretro.app.coordinator.logged.homecontrol

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.coordinator.base.CoordinatorData
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragment
import com.valretro.app.fragment.base.bottomsheet.SelectBottomSheetFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.HomeControlFragment
import com.valretro.app.fragment.logged.homecontrol.HomeControlNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlBatteryChannelsSelectFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceDetailFragment
import com.valretro.app.fragment.logged.homecontrol.devices.HomeControlDeviceDetailNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.DeviceControlNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.devices.SmartDevicesOverviewFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.HomeControlScenesSelectFragment
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.model.homecontrol.base.BaseHomeControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel

class HomeControlCoordinator(
    activity: BaseActivity,
    data: CoordinatorData? = null
) : BaseCoordinator(activity, data), HomeControlNavigationCoordinator, SmartDevicesOverviewFragmentNavigationCoordinator,
    DeviceControlNavigationCoordinator, HomeControlDeviceDetailNavigationCoordinator {

    /**
     * The two-argument start is used for the root screen, unlike the pushed screens below, which
     * pass true as a third argument.
     */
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
        // Adding a device is delegated to a new coordinator started on the same activity; this
        // coordinator keeps no reference to it.
        HomeControlAddDeviceSelectTypeCoordinator(activity).start()
    }

    override fun onGotoAddScene() {
    }

    override fun onGotoDeviceDetail(device: BaseHomeControlModel) {
        // Device detail gets its own coordinator, seeded with the tapped device.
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

    override fun onGotoConnectedCTs(battery: BatteryModel) {
        start(
            HomeControlBatteryChannelsSelectFragment.newInstance(battery),
            HomeControlBatteryChannelsSelectFragment.TAG,
            true
        )
    }

    /**
     * Offers every appliance category in a bottom sheet shown directly on the activity's fragment
     * manager, outside this coordinator's own start calls.
     */
    override fun onGotoSelectCategory() {
        SelectBottomSheetFragment.newInstance(
            R.string.appliance_detail_category_select_title,
            ApplianceCategoryEnumModel.allValues(),
            coordinator = object : SelectBottomSheetFragmentNavigationCoordinator<ApplianceCategoryEnumModel> {
                // The safe cast skips the update when no detail fragment with that tag exists, for
                // example after the user has left it, but the sheet is still dismissed.
                override fun onUpdate(selected: ApplianceCategoryEnumModel) {
                    (find(HomeControlDeviceDetailFragment.TAG) as? HomeControlDeviceDetailFragment)?.updateCategory(selected)
                    dismiss(find(SelectBottomSheetFragment.TAG))
                }
            }
        ).show(activity.supportFragmentManager, SelectBottomSheetFragment.TAG)
    }

    /**
     * Returns by the detail fragment's tag.
     */
    override fun onGotoBackToPlugs() {
        back(HomeControlDeviceDetailFragment.TAG)
    }

    /**
     * Leaving the battery screen clears the whole back stack rather than stepping back by a tag.
     */
    override fun onGoBackFromBattery() {
        clearBackStack()
    }

    override fun onGotoScenesSelect(plug: PlugModel) {
        start(HomeControlScenesSelectFragment.newInstance(plug), HomeControlScenesSelectFragment.TAG, true)
    }
}
