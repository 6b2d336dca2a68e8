/*
 * Drives the wizard that configures one input channel of a device, moving the user through a chain
 * of screens and ending on a recap screen. Each screen gets the same progress model and device,
 * plus the channel model once the name step has produced it. It reports back through one of the
 * did... callbacks, which choose the next screen from the values the channel now holds. Cumulative
 * channels pass through type, optional unit and pulse-count screens, while state channels go
 * straight from state names to the recap. start(inputId) must be called first, since it creates
 * the progress model every screen needs.
 */
package com.valretro.app.coordinator.logged.devices.inputmodule

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputCustomUnitFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputCustomUnitFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputNameFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputNameFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputPulsesFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputPulsesFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputStateFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputStateFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputTypeFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputUnitFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputUnitFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputValueTypeFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule.AddInputModuleInputValueTypeFragmentNavigationCoordinator
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InputModuleInputRecapViewModel

class AddInputModuleInputCoordinator(activity: BaseActivity,
                                     val device: DeviceModel) :
    BaseCoordinator(activity),
    BaseInstallationFlowNavigationCoordinator,
    AddInputModuleInputNameFragmentNavigationCoordinator,
    AddInputModuleInputValueTypeFragmentNavigationCoordinator,
    AddInputModuleInputTypeFragmentNavigationCoordinator,
    AddInputModuleInputUnitFragmentNavigationCoordinator,
    AddInputModuleInputPulsesFragmentNavigationCoordinator,
    AddInputModuleInputCustomUnitFragmentNavigationCoordinator,
    AddInputModuleInputStateFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {

    /**
     * Created in start(inputId) with 1 and 5 and then handed to every screen; this coordinator
     * never writes currentStep itself. Reading it before start(inputId) has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    /**
     * Entry point of the flow; inputId goes only to the name screen, which builds the channel
     * model that the later callbacks carry.
     */
    fun start(inputId: Int) {
        super.start()
        progressModel = GenericProgressModel(1, 5)

        startInputNameFragment(inputId)
    }

    /**
     * Cancelling from any step passes the name screen's tag to back, the same target the recap's
     * primary button uses.
     */
    override fun onCancel() {
        back(AddInputModuleInputNameFragment.TAG)
    }

    private fun startInputNameFragment(inputId: Int) {
        start(AddInputModuleInputNameFragment.newInstance(inputId, progressModel, device),
            AddInputModuleInputNameFragment.TAG, true)
    }

    override fun didEnterInputName(input: InputModuleInputChannelModel) {
        startInputValueTypeFragment(input)
    }

    private fun startInputValueTypeFragment(input: InputModuleInputChannelModel) {
        start(AddInputModuleInputValueTypeFragment.newInstance(progressModel, input, device),
            AddInputModuleInputValueTypeFragment.TAG, true)
    }

    /**
     * Branches on valueType: CUMULATIVE leads to the type screen and STATE to the state-names
     * screen. Any other value starts nothing, so the user stays on the value-type screen.
     */
    override fun didSelectValueType(input: InputModuleInputChannelModel) {
        when (input.valueType) {
            InputModuleInputValueTypeEnumModel.CUMULATIVE -> startInputTypeFragment(input)
            InputModuleInputValueTypeEnumModel.STATE -> startInputStateFragment(input)
                else -> {}
        }
    }

    private fun startInputTypeFragment(input: InputModuleInputChannelModel) {
        start(AddInputModuleInputTypeFragment.newInstance(progressModel, input, device),
            AddInputModuleInputTypeFragment.TAG, true)
    }


    /**
     * Electricity skips the unit screen: the unit is fixed to kilowatt-hours on the channel itself
     * before the pulses screen opens, so that screen and the recap already see it set. Gas and
     * water ask for a unit and custom asks for a free-form unit, and all three then reach the
     * pulses screen; any other type starts nothing.
     */
    override fun didSelectType(input: InputModuleInputChannelModel) {
        when (input.type) {
            InputModuleInputTypeEnumModel.ELECTRICITY -> {
                input.unit = UnitTypeEnumModel.KILO_WATT_HOUR
                startInputNumberOfPulsesFragment(input)
            }
            InputModuleInputTypeEnumModel.GAS,
            InputModuleInputTypeEnumModel.WATER -> startInputUnitFragment(input)
            InputModuleInputTypeEnumModel.CUSTOM -> startInputCustomUnitFragment(input)
                else -> {}
        }
    }

    private fun startInputStateFragment(input: InputModuleInputChannelModel) {
        start(
            AddInputModuleInputStateFragment.newInstance(input, progressModel, device),
            AddInputModuleInputStateFragment.TAG, true
        )
    }

    private fun startInputUnitFragment(input: InputModuleInputChannelModel) {
        start(AddInputModuleInputUnitFragment.newInstance(progressModel, input, device),
            AddInputModuleInputUnitFragment.TAG, true)
    }

    override fun didSelectUnit(input: InputModuleInputChannelModel) {
        startInputNumberOfPulsesFragment(input)
    }

    private fun startInputNumberOfPulsesFragment(input: InputModuleInputChannelModel) {
        start(AddInputModuleInputPulsesFragment.newInstance(progressModel, input, device),
            AddInputModuleInputPulsesFragment.TAG, true)
    }

    /**
     * The parameter is nullable, but the recap needs a channel, so a null here throws
     * NullPointerException instead of opening the recap.
     */
    override fun didEnterPulses(input: InputModuleInputChannelModel?) {
        startSuccessFragment(input!!)
    }

    /**
     * Shared end point of both branches; the recap view model is built from the finished channel
     * and the device, and this coordinator is passed as the listener for the two success buttons.
     */
    private fun startSuccessFragment(input: InputModuleInputChannelModel) {
        start(InstallSuccessFragment.newInstance(
            InputModuleInputRecapViewModel(
                activity.applicationContext,
                input,
                device
            ),
            ValretroPreferenceModel.getActiveServiceLocation(),
            this
        ),
            InstallSuccessFragment.TAG, true)
    }

    private fun startInputCustomUnitFragment(input: InputModuleInputChannelModel) {
        start(AddInputModuleInputCustomUnitFragment.newInstance(progressModel, input, device),
            AddInputModuleInputCustomUnitFragment.TAG, true)
    }

    override fun didEnterCustomUnit(input: InputModuleInputChannelModel) {
        startInputNumberOfPulsesFragment(input)
    }

    /**
     * State channels end here, skipping the type, unit and pulse steps.
     */
    override fun didEnterStateNames(input: InputModuleInputChannelModel) {
        startSuccessFragment(input)
    }

    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        back(AddInputModuleInputNameFragment.TAG)
    }

    /**
     * Passes the recap's own tag to back, unlike the primary button, which passes the name
     * screen's tag.
     */
    override fun didTapSuccessSecondaryButton() {
        back(InstallSuccessFragment.TAG)
    }
}
