/*
 * Shows the end-flow LED screen for a device whose Wi-Fi is being reset. When asked, it hands off
 * to `InstallWifiCoordinator` in `RESET_WIFI` mode with the same device, location and progress
 * object. Whether `serviceLocation` is null decides both the LED view model and where cancel
 * leads.
 */
package com.valretro.app.coordinator.installation

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragment
import com.valretro.app.fragment.installation.energy.color.InstallEndFlowFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.energy.init.InstallSerialInputFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

class InstallResetWifiCoordinator(
    activity: BaseActivity,
    val device: DeviceModel,
    val serviceLocation: ServiceLocationModel? = null,
    val progress: GenericProgressModel,
) : BaseCoordinator(activity),
    InstallEndFlowFragmentNavigationCoordinator {

    override fun start() {
        super.start()

        // Start fragment with yellow led only
        val viewModel = if (serviceLocation == null) InstallLightStatusViewModel.YELLOW
        else InstallLightStatusViewModel.YELLOW_RESET

        start(
            InstallEndFlowFragment.newInstance(viewModel, progress = progress, device = device, serviceLocation = serviceLocation, coordinator = this),
            InstallEndFlowFragment.TAG,
            true
        )
    }

    override fun onGotoWifiInstallation() {
        // The same progress object is passed on, so the Wi-Fi flow continues counting on the steps
        // already taken here.
        InstallWifiCoordinator(
            activity,
            device,
            serviceLocation,
            progress,
            InstallLightEmittingMode.RESET_WIFI
        ).start()
    }

    /**
     * Left empty, so an activation request from the end-flow screen is ignored by this
     * coordinator.
     */
    override fun onGotoWifiActivation(macAddress: String?) { }

    override fun onCancel() {
        // With no location, cancel goes back to the serial input screen; with one, it goes back to
        // the end-flow screen's own tag.
        if (serviceLocation == null) {
            back(InstallSerialInputFragment.TAG)
        } else {
            back(InstallEndFlowFragment.TAG)
        }
    }
}
