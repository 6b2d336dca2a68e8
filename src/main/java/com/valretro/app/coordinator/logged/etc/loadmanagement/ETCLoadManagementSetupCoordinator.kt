/*
 * Drives the load-management setup screens for a smart device: which fragment opens first, how
 * taps on devices and schedules move to the next screen, and how the flow ends. In the DEVICES
 * flow a device gets a schedules-only configuration before its schedules screen opens, and Next
 * leads to a success recap. In the SCHEDULES flow, Next saves the configuration through the API
 * instead. The setup and success fragments report taps back through the listener interfaces this
 * coordinator implements, and cancel or success unwinds the back stack by fragment tag.
 */
package com.valretro.app.coordinator.logged.etc.loadmanagement

import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.base.BaseValretroFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.ETCLoadManagementScheduleDetailFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupDevicesFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupDevicesNavigationCoordinator
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesFragment
import com.valretro.app.fragment.logged.etc.loadmanagement.setup.ETCLoadManagementSetupSchedulesNavigationCoordinator
import com.valretro.app.model.etc.LoadManagementModel
import com.valretro.app.model.etc.LoadManagementScheduleModel
import com.valretro.app.model.etc.OptimizationStrategyEnumModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.safeLet
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.updateLoadManagement
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.LoadManagementSetupRecapViewModel

import java.util.ArrayList

/**
 * It implements both setup navigation interfaces and the success listener so the screens it starts
 * can report taps back to it, and flowType decides where Next leads.
 */
class ETCLoadManagementSetupCoordinator(
        activity: BaseActivity,
        var flowType: ETCLoadManagementSetupCoordinatorFlowEnumModel,
        private val smartDevice: SmartDeviceModel? = null
) : BaseCoordinator(activity), ETCLoadManagementSetupDevicesNavigationCoordinator, ETCLoadManagementSetupSchedulesNavigationCoordinator, InstallSuccessFragmentListener {

    /**
     * Holds the progress last handed to showSchedulesFragment, and didTapDevice reuses it for the
     * tapped device's schedules screen.
     */
    lateinit var progressModel: GenericProgressModel

    /**
     * When a device is given, the flow opens straight on its schedules screen. Without one, the
     * DEVICES flow starts from the device list and the SCHEDULES flow shows nothing.
     */
    override fun start() {
        super.start()
        when (flowType) {
            ETCLoadManagementSetupCoordinatorFlowEnumModel.DEVICES -> smartDevice?.let { //Add Smart device
                if (it.loadManagement == null) {
                    // A device with no configuration yet gets this default: active, schedules
                    // only, minimum production 0 and an empty list.
                    it.loadManagement = LoadManagementModel(true, OptimizationStrategyEnumModel.SCHEDULES_ONLY, 0, ArrayList())
                }
                showSchedulesFragment(smartDevice, GenericProgressModel(1, 2))
            }
                    ?: showDevicesFragment()
            ETCLoadManagementSetupCoordinatorFlowEnumModel.SCHEDULES -> smartDevice?.let { showSchedulesFragment(it, GenericProgressModel(1, 1)) }
        }
    }

    private fun showDevicesFragment() {
        start(ETCLoadManagementSetupDevicesFragment.newInstance(GenericProgressModel(1, 5), flowType), ETCLoadManagementSetupDevicesFragment.TAG, true)
    }

    /**
     * Unlike start, this also overwrites an existing configuration. Active is forced on, the
     * strategy goes back to schedules only and minimum production to 0, while the other fields,
     * such as existing schedules, are left as they were.
     */
    override fun didTapDevice(smartDevice: SmartDeviceModel) {
        if (smartDevice.loadManagement != null) {
            smartDevice.loadManagement?.apply {
                active = true
                optimizationStrategy = OptimizationStrategyEnumModel.SCHEDULES_ONLY
                minimumProductionPercentage = 0
            }
        } else {
            smartDevice.loadManagement = LoadManagementModel(
                    active = true,
                    optimizationStrategy = OptimizationStrategyEnumModel.SCHEDULES_ONLY,
                    minimumProductionPercentage = 0
            )
        }
        showSchedulesFragment(smartDevice, progressModel)
    }

    override fun didTapAddLoadManagementSchedule(smartDevice: SmartDeviceModel) {
        showScheduleCoordinator(smartDevice, null)
    }

    /**
     * Schedule editing runs in its own coordinator, and the schedule is passed as null when one is
     * being added.
     */
    private fun showScheduleCoordinator(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel?) {
        ETCLoadManagementScheduleCoordinator(activity, smartDevice, schedule).start()
    }

    /**
     * In the SCHEDULES flow, Next saves to the API right away; in the DEVICES flow it shows the
     * success recap and saves nothing here.
     */
    override fun didTapNextOnLoadManagementSchedule(smartDevice: SmartDeviceModel) {
        if (flowType == ETCLoadManagementSetupCoordinatorFlowEnumModel.SCHEDULES) {
            updateLoadManagement(smartDevice)
        } else {
            showLoadManagementSuccessFragment(smartDevice)
        }
    }

    private fun updateLoadManagement(smartDevice: SmartDeviceModel) {
        smartDevice.apply {
            safeLet(id, loadManagement) { smartDeviceId, loadManagement ->
                if (loadManagement.schedules?.any { it.active == true } == true)
                    // The configuration is switched on if at least one schedule is active, and it
                    // is never switched off here. Schedules [inactive, active] give true; all
                    // inactive or a null list leave active as it was.
                    loadManagement.active = true
                // Success leaves the schedules screen; a failed save stays there and says so.
                ValretroApi.instance.updateLoadManagement(ValretroPreferenceModel.getActiveServiceLocation(), smartDeviceId, loadManagement).subscribe({
                    back(ETCLoadManagementSetupSchedulesFragment.TAG)
                }, { throwable ->
                    (find(ETCLoadManagementSetupSchedulesFragment.TAG) as? BaseValretroFragment)?.let { fragment ->
                        fragment.view?.let { fragment.showSnackBar(throwable, it, R.string.load_management_update_error_message, duration = Snackbar.LENGTH_SHORT) }
                    }
                })
            }
        }
    }

    private fun showLoadManagementSuccessFragment(smartDevice: SmartDeviceModel) {
        val recapViewModel = LoadManagementSetupRecapViewModel(activity.applicationContext, smartDevice)
        // Passing this as the listener routes the success screen's buttons back to
        // didTapSuccessPrimaryButton and didTapSuccessSecondaryButton.
        start(InstallSuccessFragment.newInstance(recapViewModel, ValretroPreferenceModel.getActiveServiceLocation(), this), InstallSuccessFragment.TAG, true)
    }

    override fun didTapSchedule(smartDevice: SmartDeviceModel, schedule: LoadManagementScheduleModel) {
        start(ETCLoadManagementScheduleDetailFragment.newInstance(smartDevice, schedule), ETCLoadManagementScheduleDetailFragment.TAG, true)
    }

    private fun showSchedulesFragment(smartDevice: SmartDeviceModel, progressModel: GenericProgressModel) {
        // It is stored before the fragment starts so that a later device tap can reuse the same
        // progress.
        this.progressModel = progressModel
        start(ETCLoadManagementSetupSchedulesFragment.newInstance(smartDevice, this.progressModel, flowType), ETCLoadManagementSetupSchedulesFragment.TAG, true)
    }

    /**
     * If the load-management overview is on the stack, unwind to it; otherwise go back by the
     * schedules screen's tag.
     */
    override fun onCancel() {
        when {
            find(ETCLoadManagementFragment.TAG) != null -> backTo(ETCLoadManagementFragment.TAG)
            find(ETCLoadManagementSetupDevicesFragment.TAG) != null -> back(ETCLoadManagementSetupSchedulesFragment.TAG)
            else -> back(ETCLoadManagementSetupSchedulesFragment.TAG)
        }
    }

    /**
     * Leaving from the success screen takes the same route as cancel.
     */
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        onCancel()
    }

    override fun didTapSuccessSecondaryButton() {
        // Returns to the schedules screen rather than going past it.
        backTo(ETCLoadManagementSetupSchedulesFragment.TAG)
    }


}
