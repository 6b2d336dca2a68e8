/*
 * Drives the wizard that adds one controlled output of an output module, from choosing the module
 * to a recap screen. Each screen gets the shared progress model and, once a module is picked, the
 * device and control models. It reports back through a callback that starts the next screen. A
 * module can be picked directly or through a scan screen, and the path taken changes the step
 * number given to the type screen. After name and view type, a custom view type leads to a states
 * screen chosen by channel count and any other to a connection legend; both end on the recap.
 */
package com.valretro.app.coordinator.logged.devices.outputmodule

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.BaseHomeControlAddCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityScanDevicesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.componentoverview.InfinityScanDevicesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleConnectLegendFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputNameFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputNameFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputStatesCombinationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputStatesCombinationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputStatesSingleFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleOutputStatesSingleFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleSelectOutputFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleSelectOutputFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleTypeFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleViewTypeFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule.AddOutputModuleViewTypeFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleOutputControlViewTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.OutputModuleOutputRecapViewModel

class AddOutputModuleCoordinator(activity: BaseActivity) : BaseHomeControlAddCoordinator(activity),
    AddOutputModuleSelectOutputFragmentNavigationCoordinator,
    AddOutputModuleTypeFragmentNavigationCoordinator,
    AddOutputModuleOutputNameFragmentNavigationCoordinator,
    AddOutputModuleViewTypeFragmentNavigationCoordinator,
    AddOutputModuleOutputStatesCombinationFragmentNavigationCoordinator,
    AddOutputModuleOutputStatesSingleFragmentNavigationCoordinator,
    AddOutputModuleConnectLegendFragment.AddOutputModuleConnectLegendFragmentNavigationCoordinator,
    InstallSuccessFragmentListener,
    InfinityScanDevicesFragmentNavigationCoordinator {

    /**
     * Created in start() with 1 and 6. This coordinator then sets currentStep to 2 or 3 depending
     * on how the module was chosen, and the later screens receive the same instance.
     */
    lateinit var progressModel: GenericProgressModel

    /**
     * Must run before any callback, because the screen starts that follow read progressModel.
     */
    override fun start() {
        super.start()

        progressModel = GenericProgressModel(1, 6)

        startSelectOutputModuleFragment()
    }

    /**
     * Cancelling and the recap's primary button both end through cancelFlow from the base
     * coordinator.
     */
    override fun onCancel() {
        cancelFlow()
    }

    private fun startSelectOutputModuleFragment() {
        start(AddOutputModuleSelectOutputFragment.newInstance(progressModel),
            AddOutputModuleSelectOutputFragment.getTAG(), true)
    }

    /**
     * On a direct pick the type screen is started at step 2. Picking from the scan screen instead
     * sets step 3; see didTapInfinityDevice.
     */
    override fun didSelectOutputModule(device: DeviceModel) {
        progressModel.currentStep = 2
        startOutputModuleTypeFragment(device)
    }

    private fun startOutputModuleTypeFragment(device: DeviceModel) {
        start(AddOutputModuleTypeFragment.newInstance(progressModel, device),
            AddOutputModuleTypeFragment.getTAG(), true)
    }

    override fun didSelectOutputModuleType(device: DeviceModel, control: OutputModuleControlModel) {
        startOutputModuleOutputName(device, control)
    }

    private fun startOutputModuleOutputName(device: DeviceModel, control: OutputModuleControlModel) {
        start(AddOutputModuleOutputNameFragment.newInstance(progressModel, device, control),
            AddOutputModuleOutputNameFragment.TAG, true)
    }

    override fun didEnterOutputName(device: DeviceModel, control: OutputModuleControlModel) {
        startOutputModuleViewTypeFragment(device, control)
    }

    override fun didTapNextOnSelectedOutputModuleViewType(device: DeviceModel, control: OutputModuleControlModel) {
        // Only the CUSTOM view type needs user-defined states. Every other view type goes to the
        // connection legend and then straight to the recap.
        if (control.getViewType() == OutputModuleOutputControlViewTypeEnumModel.CUSTOM) {
            startOutputModuleStatesFragment(device, control)
        } else {
            startOutputModuleConnectLegendFragment(device, control)
        }
    }

    private fun startOutputModuleConnectLegendFragment(device: DeviceModel, control: OutputModuleControlModel) {
        start(AddOutputModuleConnectLegendFragment.newInstance(progressModel, device, control),
            AddOutputModuleConnectLegendFragment.TAG, true)
    }

    /**
     * Reuses the states callback so the legend path ends on the same recap as the custom-states
     * path.
     */
    override fun didTapNextOnConnectLegend(device: DeviceModel, control: OutputModuleControlModel) {
        didEnteredOutputStates(device, control)
    }

    private fun startOutputModuleViewTypeFragment(device: DeviceModel, control: OutputModuleControlModel) {
        start(AddOutputModuleViewTypeFragment.newInstance(progressModel, device, control),
            AddOutputModuleViewTypeFragment.TAG, true)
    }

    private fun startOutputModuleStatesFragment(device: DeviceModel, control: OutputModuleControlModel) {
        // One channel gets the single-state screen and two channels get the combination screen. A
        // null channel list counts as 0, and 0 or more than two channels start no screen, leaving
        // the user on the view-type screen.
        when (control.channels?.size ?: 0) {
            1 -> start(AddOutputModuleOutputStatesSingleFragment.newInstance(progressModel, device, control),
                AddOutputModuleOutputStatesSingleFragment.TAG, true)
            2 -> start(AddOutputModuleOutputStatesCombinationFragment.newInstance(progressModel, device, control),
                AddOutputModuleOutputStatesCombinationFragment.TAG, true)
        }
    }

    private fun startOutputModuleScanModulesFragment(devices: List<DeviceModel>) {
        // The scan screen follows the first screen, so it always shows step 2, however often it
        // is reopened.
        progressModel.currentStep = 2
        // Only the output-module device type is passed, alongside the devices handed in by the
        // caller.
        start(InfinityScanDevicesFragment.newInstance(progressModel, devices, true,
            listOf(DeviceTypeEnumModel.OUTPUT_MODULE)),
            InfinityScanDevicesFragment.TAG, true)
    }

    /**
     * Reached both from the states screens and from the connection legend. If building or starting
     * the recap throws, the exception is printed and swallowed, so no screen changes and the user
     * stays where they tapped next.
     */
    override fun didEnteredOutputStates(device: DeviceModel, control: OutputModuleControlModel) {
        try {
            start(
                InstallSuccessFragment.newInstance(
                    OutputModuleOutputRecapViewModel(
                        activity.applicationContext,
                        control,
                        device
                    ),
                    ValretroPreferenceModel.getActiveServiceLocation(),
                    this
                ),
                InstallSuccessFragment.TAG, true
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        cancelFlow()
    }

    /**
     * Passes the recap's own tag to back instead of ending the flow as the primary button does.
     */
    override fun didTapSuccessSecondaryButton() {
        back(InstallSuccessFragment.TAG)
    }

    override fun didTapScanForDevices(devices: List<DeviceModel>) {
        startOutputModuleScanModulesFragment(devices)
    }

    /**
     * The module was chosen from the scan screen. Step 3 is set because the scan screen itself was
     * at step 2, so the same type screen is started one step higher than after a direct pick.
     */
    override fun didTapInfinityDevice(device: DeviceModel) {
        progressModel.currentStep = 3
        startOutputModuleTypeFragment(device)
    }
}
