/*
 * Runs the operating-window screens for one smart device: a schedule list, an add screen and a
 * detail/edit screen, plus a time-picker bottom sheet shared by the add and detail screens.
 * Fragments call back through the three navigation interfaces, and each callback either pushes the
 * next screen with its tag or navigates back by tag. The time sheet's listener finds the add or
 * detail fragment by tag to deliver the chosen time. No state is kept between calls, because the
 * device and schedule are handed to each fragment when it is created.
 */
package com.valretro.app.coordinator.logged.etc

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleAddFragment
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleAddFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleDetailFragment
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowSchedulesFragment
import com.valretro.app.fragment.logged.etc.operatingwindows.ETCOperatingWindowSchedulesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel

class ETCOperatingWindowCoordinator(activity: BaseActivity) : BaseCoordinator(activity),
    ETCOperatingWindowSchedulesFragmentNavigationCoordinator,
    ETCOperatingWindowScheduleAddFragmentNavigationCoordinator,
    ETCOperatingWindowScheduleDetailFragmentNavigationCoordinator {
    /**
     * super.start() runs before the list is shown, so any base setup is in place before the first
     * fragment is started.
     */
    fun start(smartDevice: SmartDeviceModel) {
        super.start()
        showOperatingWindowSchedulesFragment(smartDevice)
    }

    private fun showOperatingWindowSchedulesFragment(smartDevice: SmartDeviceModel) {
        // If the device has no id, nothing is started and the coordinator is left without a
        // visible screen.
        smartDevice.id?.let {
            start(
                ETCOperatingWindowSchedulesFragment.newInstance(it),
                ETCOperatingWindowSchedulesFragment.TAG, true
            )
        }
    }

    /**
     * The whole device model goes to the add screen, while the list screen received only the id.
     */
    override fun didTapAddOperatingWindow(smartDevice: SmartDeviceModel) {
        start(
            ETCOperatingWindowScheduleAddFragment.newInstance(smartDevice),
            ETCOperatingWindowScheduleAddFragment.TAG, true
        )
    }

    override fun didTapEditOperatingWindow(
        smartDevice: SmartDeviceModel,
        schedule: LoadManagementScheduleModel
    ) {
        start(
            ETCOperatingWindowScheduleDetailFragment.newInstance(smartDevice, schedule),
            ETCOperatingWindowScheduleDetailFragment.TAG, true
        )
    }

    /**
     * The type passed in is handed to the sheet and comes back, possibly null, in onUpdate, which
     * then forwards it unchanged to the target fragment.
     */
    override fun showSelectTimeBottomSheet(hours: Int, minutes: Int, type: TimeTypeEnumModel) {
        SelectTimeBottomSheetFragment.newInstance(
            hours,
            minutes,
            object : SelectTimeBottomSheetFragmentListener {
                override fun onUpdate(hours: Int, minutes: Int, type: TimeTypeEnumModel?) {
                    // The detail and add checks are independent, so if both fragments are present,
                    // both get the new time, the detail screen first.
                    if (exists(ETCOperatingWindowScheduleDetailFragment.TAG)) {
                        val fragment = find(ETCOperatingWindowScheduleDetailFragment.TAG)
                        (fragment as ETCOperatingWindowScheduleDetailFragment).updateTime(
                            hours,
                            minutes,
                            type
                        )
                    }

                    if (exists(ETCOperatingWindowScheduleAddFragment.TAG)) {
                        val fragment = find(ETCOperatingWindowScheduleAddFragment.TAG)
                        (fragment as ETCOperatingWindowScheduleAddFragment).updateTime(
                            hours,
                            minutes,
                            type
                        )
                    }
                    // The sheet is dismissed after the time is delivered, by looking it up under
                    // the same tag it was shown with.
                    dismiss(
                        activity.supportFragmentManager.findFragmentByTag(
                            SelectTimeBottomSheetFragment.getTAG()
                        )
                    )
                }
            },
            type
        ).show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }

    /**
     * After a save, navigation returns to the schedule list tag, not just one step back.
     */
    override fun didAddOperatingWindowSchedule() {
        backTo(ETCOperatingWindowSchedulesFragment.TAG)
    }

    override fun goBackFromOperatingWindowScheduleDetail() {
        back(ETCOperatingWindowScheduleDetailFragment.TAG)
    }

    /**
     * Detail is checked first, so when a detail screen exists, cancelling leaves it; only
     * otherwise does navigation go back to the list.
     */
    override fun onCancel() {
        if (exists(ETCOperatingWindowScheduleDetailFragment.TAG)) {
            back(ETCOperatingWindowScheduleDetailFragment.TAG)
        } else if (exists(ETCOperatingWindowSchedulesFragment.TAG)) {
            backTo(ETCOperatingWindowSchedulesFragment.TAG)
        }
    }
}
