/*
 * Runs a three-screen flow for one load management schedule: timing, then minimum reach, then a
 * success recap. showTimingFragment creates progressModel, and the reach step reuses that same
 * instance. start must therefore run before didSetupScheduleTiming, or the lateinit read fails.
 * mode is forwarded to both steps and to the recap view model. Leaving the success screen through
 * its primary button goes back by the timing step's tag and, if a setup schedules list fragment
 * exists, hands it the schedule held by the recap view model.
 */
package com.valretro.app.coordinator.logged.etc.loadmanagement

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleReachFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleReachNavigationCoordinator
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.schedule.ETCLoadManagementScheduleTimingNavigationCoordinator
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragment
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.SelectTimeBottomSheetFragmentListener
import com.valretro.app.fragment.logged.homecontrol.scenes.installation.bottomsheet.TimeTypeEnumModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementScheduleRecapViewModel

class ETCLoadManagementScheduleCoordinator(
    activity: BaseActivity,
    val smartDevice: SmartDeviceModel,
    val schedule: LoadManagementScheduleModel?,
    var mode: ETCLoadManagementScheduleModeEnumModel = ETCLoadManagementScheduleModeEnumModel.DEFAULT
    ): BaseCoordinator(activity),
    ETCLoadManagementScheduleTimingNavigationCoordinator,
    ETCLoadManagementScheduleReachNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Assigned only in showTimingFragment. Reading it first throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        showTimingFragment()
    }

    private fun showTimingFragment() {
        // The same instance is later passed to the reach fragment, so both steps share one
        // progress object.
        this.progressModel = GenericProgressModel(1, 3)

        // schedule may be null, as in the add-single-schedule case started by the parent
        // coordinator.
        start(ETCLoadManagementScheduleTimingFragment.newInstance(progressModel, smartDevice, schedule, mode), ETCLoadManagementScheduleTimingFragment.TAG, true)
    }

    // ETCLoadManagementScheduleTimingNavigationCoordinator
    override fun showSelectTimeBottomSheet(hours: Int?, minutes: Int?) {
        SelectTimeBottomSheetFragment.newInstance(hours, minutes, object : SelectTimeBottomSheetFragmentListener {
            override fun onUpdate(hour: Int, minutes: Int, type: TimeTypeEnumModel?) {
                // This assumes the timing fragment is still registered under its tag. Unlike the
                // parent coordinator's version, there is no exists check before the cast.
                val lastTimingFragment = find(ETCLoadManagementScheduleTimingFragment.TAG) as ETCLoadManagementScheduleTimingFragment
                lastTimingFragment.updateTime(hour, minutes)
                dismiss(activity.supportFragmentManager.findFragmentByTag(SelectTimeBottomSheetFragment.getTAG()))
            }
        })
            .show(activity.supportFragmentManager, SelectTimeBottomSheetFragment.getTAG())
    }
    /**
     * These parameters shadow the constructor properties. The schedule coming back from the timing
     * fragment is the one carried forward, not the constructor's.
     */
    override fun didSetupScheduleTiming(
        smartDevice: SmartDeviceModel,
        schedule: LoadManagementScheduleModel
    ) {
        showMinimumReachFragment(smartDevice, schedule)
    }

    private fun showMinimumReachFragment(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) {
        start(ETCLoadManagementScheduleReachFragment.newInstance(progressModel, smartDevice, schedule, mode), ETCLoadManagementScheduleReachFragment.TAG, true)
    }

    // ETCLoadManagementScheduleReachNavigationCoordinator
    override fun didEnterReachForSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) {
        showSuccessFragment(smartDevice, schedule)
    }
    private fun showSuccessFragment(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) {
        // The recap view model keeps the schedule and mode, and this coordinator is the listener
        // for the success buttons and cancel.
        start(
            InstallSuccessFragment.newInstance(
                LoadManagementScheduleRecapViewModel(
                    activity.applicationContext,
                    smartDevice,
                    schedule,
                    mode),
                ValretroPreferenceModel.getActiveServiceLocation(),
                this
            ),
            InstallSuccessFragment.TAG,
            true
        )
    }

    // InstallSuccessFragmentListener
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // The flow is left before the list is informed. The list fragment is looked up only after
        // the back call.
        back(ETCLoadManagementScheduleTimingFragment.TAG)

        // Inform parent schedulesFragment
        if (exists(ETCLoadManagementSetupSchedulesFragment.TAG)) {
            val parentListSchedulesFragment = find(ETCLoadManagementSetupSchedulesFragment.TAG) as ETCLoadManagementSetupSchedulesFragment
            // The cast assumes the success screen was built with a
            // LoadManagementScheduleRecapViewModel, as showSuccessFragment does.
            parentListSchedulesFragment.didUpdateSchedule((viewModel as LoadManagementScheduleRecapViewModel).schedule)
        }
    }
    override fun didTapSuccessSecondaryButton() {
        // The secondary button returns to the reach step rather than leaving the flow.
        backTo(ETCLoadManagementScheduleReachFragment.TAG)
    }
    override fun onCancel() {
        // Cancel leaves the flow by the same tag as the primary button but does not pass any
        // schedule to the list fragment.
        back(ETCLoadManagementScheduleTimingFragment.TAG)
    }
}
