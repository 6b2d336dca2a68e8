/*
 * Drives the installation screens that follow from the light shown on a device. start opens
 * InstallLightEmittingFragment, and the light status the user picks decides the next step: Wi-Fi
 * install, Wi-Fi reset, Wi-Fi activation, success or end-flow screen. Some of these are opened as
 * fragments here, and others are handed to new coordinators built from the same activity, device,
 * serviceLocation and progressModel. serviceLocation also decides where cancel returns to.
 */
package com.valretro.app.coordinator.installation

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.InstallDeviceTypeFragment
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragment
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragment
import com.valretro.app.fragment.installation.energy.color.InstallLightEmittingFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.color.LightEmittingStateEnumModel
import com.valretro.app.fragment.installation.energy.init.InstallWelcomeFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.energy.wifi.InstallWifiActivationFragment
import com.valretro.app.fragment.installation.energy.wifi.InstallWifiActivationFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InstallSuccessViewModel

class InstallLightEmittingCoordinator(activity: BaseActivity,
                                      var device: DeviceModel,
                                      var serviceLocation: ServiceLocationModel? = null,
                                      var progressModel: GenericProgressModel) : BaseCoordinator(activity),
        InstallLightEmittingFragmentNavigationCoordinator,
        InstallSuccessFragmentListener,
        InstallWifiActivationFragmentNavigationCoordinator,
        InstallEndFlowFragmentNavigationCoordinator {

    override fun start() {
        super.start()

        // The coordinator passes itself in as the fragment's navigation callback, so its overrides
        // below receive the user's choices.
        start(InstallLightEmittingFragment.newInstance(device, progressModel, serviceLocation = serviceLocation, mode = InstallLightEmittingMode.DEFAULT, coordinator = this), InstallLightEmittingFragment.TAG, true)
    }

    override fun onGotoFail() {
        // onGotoFail passes the light-emitting fragment's tag to back, returning to the screen
        // this flow opened with.
        back(InstallLightEmittingFragment.TAG)
    }

    override fun onCancel() {
        // With no service location, cancelling goes back to the device type screen; with one, it
        // goes back to the welcome screen.
        if (serviceLocation == null) {
            back(InstallDeviceTypeFragment.TAG)
        } else {
            back(InstallWelcomeFragment.TAG)
        }
    }

    override fun onGoToSelectedLightStatus(status: InstallLightStatusViewModel, deviceType: DeviceTypeEnumModel, state: LightEmittingStateEnumModel, macAddress: String?) {
        // For example, BLUE_FLASHING hands off to a new InstallWifiCoordinator, YELLOW to
        // InstallResetWifiCoordinator, and GREEN_FLASHING opens the success fragment. Any status
        // not listed opens the end-flow fragment with a new progress model instead of
        // progressModel.
        when (status) {
            InstallLightStatusViewModel.BLUE_FLASHING -> onGotoWifiInstallation()

            InstallLightStatusViewModel.GREEN -> onGotoWifiActivation()

            InstallLightStatusViewModel.GREEN_FLASHING -> onGotoSuccess()

            InstallLightStatusViewModel.YELLOW -> onGotoReinstallWifi()

            else -> onGotoInfo(status, GenericProgressModel(1, 1))
        }
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Configuration continues in a separate coordinator that gets this activity and device.
        InstallConfigurationCoordinator(activity, device).start()
    }

    /**
     * The secondary success button triggers no navigation in this flow.
     */
    override fun didTapSuccessSecondaryButton() {}

    override fun onGotoSuccess() {
        start(InstallSuccessFragment.newInstance(InstallSuccessViewModel(device.type, context = activity), serviceLocation, this), InstallSuccessFragment.TAG, true)
    }

    override fun onGotoWifiInstallation() {
        InstallWifiCoordinator(activity, device, serviceLocation, progressModel).start()
    }

    private fun onGotoReinstallWifi() {
        InstallResetWifiCoordinator(activity, device, serviceLocation, progressModel).start()
    }

    private fun onGotoInfo(status: InstallLightStatusViewModel, progress: GenericProgressModel) {
        // The fragment gets this coordinator, so its navigation calls come back here.
        start(InstallEndFlowFragment.newInstance(status, progress = progress, device = device, serviceLocation = serviceLocation, coordinator = this), InstallEndFlowFragment.TAG, true)
    }

    override fun onGotoWifiActivation(macAddress: String?) {
        start(InstallWifiActivationFragment.newInstance(device, serviceLocation, progressModel, this), InstallWifiActivationFragment.TAG, true)
    }

}
