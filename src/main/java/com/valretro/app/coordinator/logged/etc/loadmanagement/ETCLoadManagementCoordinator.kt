/*
 * Drives the load management screens for one optional smart device. start opens the list fragment,
 * and callbacks from the list, detail and schedule detail fragments either open the next screen or
 * hand off to ETCLoadManagementSetupCoordinator or ETCLoadManagementScheduleCoordinator, each
 * built on the same activity. Time picking goes through a bottom sheet whose result is pushed into
 * the schedule detail fragment, which is looked up by its TAG. That fragment must be registered
 * under that tag for the picked time to reach it.
 */
package com.valretro.app.coordinator.logged.etc.loadmanagement

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementDetailFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementDetailNavigationCoordinator
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementNavigationCoordinator
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

class ETCLoadManagementCoordinator(activity: BaseActivity, val smartDevice: SmartDeviceModel? = null): BaseCoordinator(activity),
    ETCLoadManagementNavigationCoordinator,
    ETCLoadManagementDetailNavigationCoordinator,
    ETCLoadManagementScheduleDetailFragmentNavigationCoordinator {

    override fun start() {
        super.start()
        // The device may be null here and is passed on unchanged. Only the detail screen and
        // adding a schedule require a non-null device.
        showLoadManagementFragment(smartDevice)
    }
    private fun showLoadManagementFragment(smartDevice: SmartDeviceModel?) {
        start(ETCLoadManagementFragment.newInstance(smartDevice), ETCLoadManagementFragment.TAG, true)
    }
    private fun showLoadManagementDetailFragment(smartDevice: SmartDeviceModel) {
        start(ETCLoadManagementDetailFragment.newInstance(smartDevice), ETCLoadManagementDetailFragment.TAG, true)
    }
    private fun showLoadManagementSetupCoordinator(
        flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel,
        smartDevice: SmartDeviceModel?
    ) {
        ETCLoadManagementSetupCoordinator(activity, flowType, smartDevice).start()
    }

    // LoadManagement
    override fun didTapSmartDevice(smartDevice: SmartDeviceModel) {
        this.showLoadManagementDetailFragment(smartDevice)
    }
    /**
     * Setup always runs in the DEVICES flow, even when a device is already known.
     */
    override fun didTapStartSetupForLoadManagement(smartDevice: SmartDeviceModel?) {
        this.showLoadManagementSetupCoordinator(
            ETCLoadManagementSetupCoordinatorFlowEnumModel.DEVICES,
            smartDevice
        )
    }
    override fun didTapAddSchedule(smartDevice: SmartDeviceModel) {
        // No existing schedule is passed. The mode is ADD_SINGLE_SCHEDULE instead of the DEFAULT
        // that the schedule coordinator uses when no mode is given.
        ETCLoadManagementScheduleCoordinator(
            activity,
            smartDevice,
            null,
            ETCLoadManagementScheduleModeEnumModel.ADD_SINGLE_SCHEDULE)
            .start()
    }

    // Schedule detail
    override fun didTapSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) {
        // The TAG used here is the one onUpdate and goBackFromLoadManagementScheduleDetail later
        // rely on to find or leave this screen.
        start(ETCLoadManagementScheduleDetailFragment.newInstance(smartDevice, schedule), ETCLoadManagementScheduleDetailFragment.TAG, true)
    }

    // Time selection
    override fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?) {
        SelectTimeBottomSheetFragment.newInstance(hours, minutes, object : SelectTimeBottomSheetFragmentListener {
            override fun onUpdate(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
                // The exists check guards the cast below. If the detail fragment is gone, the
                // picked time is dropped, but the sheet is still dismissed.
                if (exists(ETCLoadManagementScheduleDetailFragment.TAG)) {
                    val scheduleDetailFragment = find(ETCLoadManagementScheduleDetailFragment.TAG) as ETCLoadManagementScheduleDetailFragment
                    scheduleDetailFragment.updateTime(hours, minutes)
                }
                // The sheet is found by the same tag it is shown with below, so this closes the
                // sheet that delivered the update.
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
            }
        })
            .show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    // Navigation
    override fun goBackFromLoadManagementScheduleDetail() {
        back(ETCLoadManagementScheduleDetailFragment.TAG)
    }
}
