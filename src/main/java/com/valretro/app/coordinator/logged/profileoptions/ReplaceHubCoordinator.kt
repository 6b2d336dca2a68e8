/*
 * Steps the user through replacing a device's hub. The screens run in order: a start screen, a
 * serial number screen, an optional rearrange screen, then a recap success screen. Each screen
 * reports its Next tap back here, and the coordinator opens the following screen under that
 * screen's own tag. One progress model, created in start, is shared by the start, serial number
 * and rearrange screens. Cancel and both recap buttons all return to the start screen's tag.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubRearrangeFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubRearrangeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubSerialNumberFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubSerialNumberFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubStartFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.replaceCT.ReplaceHubStartFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.activeServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityReplaceHubRecapViewModel

class ReplaceHubCoordinator(activity: BaseActivity, val device: DeviceModel): BaseCoordinator(activity),
    ReplaceHubStartFragmentNavigationCoordinator,
    ReplaceHubSerialNumberFragmentNavigationCoordinator,
    ReplaceHubRearrangeFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * This is set only in start. Calling a next-step method before start would throw, because the
     * property is lateinit.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        // A new model is created on each start, so a restarted flow never reuses an earlier one.
        progressModel = GenericProgressModel(1, 4)
        start(ReplaceHubStartFragment.newInstance(progressModel, device), ReplaceHubStartFragment.TAG, true)
    }

    override fun didTapNextOnReplaceHubStartFragment(device: DeviceModel) {
        startReplaceHubSerialNumberFragment(device)
    }

    private fun startReplaceHubSerialNumberFragment(device: DeviceModel) {
        start(ReplaceHubSerialNumberFragment.newInstance(progressModel, device), ReplaceHubSerialNumberFragment.TAG, true)
    }

    override fun didTapNextOnReplaceHubSerialNumberFragment(device: DeviceModel, serialNumber: String, measurements: List<InfinityMeasurementModel>) {
        // Rearranging is needed only when measurements were reported. For example, an empty list
        // goes straight to the recap with the entered serial number.
        if(measurements.isNotEmpty()) {
            startReplaceHubRearrangeFragment(device, serialNumber)
        }
        else {
            startRecapFragment(device, serialNumber)
        }
    }

    private fun startReplaceHubRearrangeFragment(device: DeviceModel, serialNumber: String) {
        // This fragment exposes its tag through getTAG() rather than a TAG constant.
        start(ReplaceHubRearrangeFragment.newInstance(progressModel, device, serialNumber), ReplaceHubRearrangeFragment.getTAG(), true)
    }

    override fun didTapNextOnHubRearrangeFragment( device: DeviceModel, serialNumber: String) {
        startRecapFragment(device, serialNumber)
    }

    private fun startRecapFragment(device: DeviceModel, serialNumber: String) {
        // The recap view model gets the application context, the device and the new serial number.
        // Passing this coordinator as the listener routes the success buttons back here.
        start(
            InstallSuccessFragment.newInstance(InfinityReplaceHubRecapViewModel(activity.applicationContext, device,  serialNumber), ValretroPreferenceModel.activeServiceLocation, this),
            InstallSuccessFragment.TAG, true
        )
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // The primary button ends the flow the same way as cancel, by going back to the start
        // screen's tag.
        back(ReplaceHubStartFragment.TAG)
    }

    override fun didTapSuccessSecondaryButton() {
        // The secondary button reuses onCancel, so both exits stay in step if cancel changes.
        onCancel()
    }

    override fun onCancel() {
        back(ReplaceHubStartFragment.TAG)
    }
}
