/*
 * Runs the step-by-step channel setup wizard for a Froggee device. Each screen gets the same
 * channel, device model, service location, progress model and update flag, and reports back
 * through one of the navigation interfaces implemented here, which then chooses the next screen.
 * Choices stored on the FroggeeChannel drive the branches: gas or water, meter type, measuring
 * type, excessive usage option, and the device's standAlone flag. The progress model is created in
 * start(), so start() must run before any callback. The wizard ends on InstallSuccessFragment,
 * whose primary button either returns to the gas/water selector (update) or relaunches
 * NonLoggedActivity in a fresh task (new install).
 */
package com.valretro.app.coordinator.installation.froggee

import android.content.Intent

import com.valretro.app.activity.BaseActivity
import com.valretro.app.activity.NonLoggedActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseInfoFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseInfoNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallAdjustPulseNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallChannelNameFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallChannelNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallDecimalSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallDecimalSelectorNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallElsterCheckFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallElsterCheckNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageCustomFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageCustomNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallExcessiveUsageSelectorFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallGasWaterSelectNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallGasWaterSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallInputSelectNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallInputSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallLeakLevelSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallLeakLevelSelectorNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticInsertFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticInsertNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticSensorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMagneticSensorNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMeterTypeFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallMeterTypeNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalAttachDialFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalAttachDialNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalAttachNumericFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalAttachNumericNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalFastestDialFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalFastestDialNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalSensorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallOpticalSensorNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallPulsesPerUnitFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallReflectiveSurfaceFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallReflectiveSurfaceNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallStartConsumptionFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallStartConsumptionNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallStopConsumptionFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallStopConsumptionNavigationCoordinator
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallUnitSelectorFragment
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeInstallUnitSelectorNavigationController
import com.valretro.app.fragment.installation.froggee.channelsetup.FroggeeIntallPulsesPerUnitNavigationController
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeExcessiveModel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeInstallMeterTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeLeakModel
import com.valretro.app.model.install.froggee.FroggeeMeasuringType
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeInstallInputChannelSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.FroggeeUpdateChannelSuccessViewModel

/**
 * Routes the user through the setup screens. isUpdate makes the flow skip the input selector and
 * start at the gas/water screen. channelSetup is used only for the first screen; after that, each
 * callback passes on the channel object it receives. serviceLocation may be null and is handed on
 * to every screen as is.
 */
class FroggeeInstallChannelSetupCoordinator(activity: BaseActivity,
                                            var isUpdate: Boolean = false,
                                            var serviceLocation: ServiceLocationModel?,
                                            var froggeeModel: FroggeeModel,
                                            var channelSetup: FroggeeChannel = FroggeeChannel()) : BaseCoordinator(activity),
        BaseInstallationFlowNavigationCoordinator, FroggeeInstallInputSelectNavigationController, FroggeeInstallGasWaterSelectNavigationController,
        FroggeeInstallChannelNameFragmentNavigationCoordinator, FroggeeInstallStartConsumptionNavigationCoordinator,
        FroggeeInstallMeterTypeNavigationController, FroggeeInstallElsterCheckNavigationController, FroggeeInstallReflectiveSurfaceNavigationController,
        FroggeeInstallOpticalSensorNavigationController, FroggeeInstallMagneticSensorNavigationController, FroggeeInstallMagneticInsertNavigationController,
        FroggeeInstallOpticalFastestDialNavigationController, FroggeeInstallOpticalAttachDialNavigationController, FroggeeInstallOpticalAttachNumericNavigationController,
        FroggeeInstallAdjustPulseInfoNavigationController, FroggeeInstallStopConsumptionNavigationCoordinator,
        FroggeeInstallUnitSelectorNavigationController, FroggeeInstallDecimalSelectorNavigationController,
        FroggeeInstallExcessiveUsageSelectorFragmentNavigationCoordinator, FroggeeInstallExcessiveUsageCustomNavigationCoordinator,
        FroggeeInstallLeakLevelSelectorNavigationController, FroggeeIntallPulsesPerUnitNavigationController,
        FroggeeInstallAdjustPulseNavigationCoordinator, InstallSuccessFragmentListener {

    // Assigned only in start(), so reading it before start() throws
    // UninitializedPropertyAccessException. Screens receive this reference when they are created.
    // It is replaced for water channels and incremented in place after the Elster check.
    lateinit var froggeeProgress: GenericProgressModel

    // The update flow builds its progress with 17 as the second argument and opens at the
    // gas/water screen. A new install uses 18 and opens at the input selector, a screen the update
    // flow never shows.
    override fun start() {
        super.start()
        if (isUpdate) {
            froggeeProgress = GenericProgressModel(1, 17)
            startGasWaterSelector(channelSetup)
        } else {
            froggeeProgress = GenericProgressModel(1, 18)
            start(FroggeeInstallInputSelectorFragment.newInstance(channelSetup, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallInputSelectorFragment.TAG, true)
        }
    }

    ///Channel selector navigation

    override fun onFroggeeInstallInputSelected(channel: FroggeeChannel?) {
        // Uses the channel returned by the input selector screen, not the channelSetup property.
        startGasWaterSelector(channel)
    }

    ///Gas/water navigation
    private fun startGasWaterSelector(channel: FroggeeChannel?) {
        // Shared by the update branch of start() and the input selector callback. Its TAG is the
        // target of back() in onCancel and on the update success button, so this screen is the
        // point the update flow returns to.
        start(FroggeeInstallGasWaterSelectorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallGasWaterSelectorFragment.TAG, true)
    }

    // The parameter shadows the channelSetup property, so the property keeps its original value
    // here.
    override fun onFroggeeGasWaterSelected(channelSetup: FroggeeChannel?) {
        // Water channels get a new progress model with 13 as its second argument and the current
        // step kept, e.g. currentStep 2 gives GenericProgressModel(2, 13). Gas keeps the existing
        // object. Only screens opened after this point receive the new object.
        if (channelSetup?.type == FroggeeInstallGasWaterEnumModel.WATER) {
            froggeeProgress = GenericProgressModel(froggeeProgress.currentStep, 13)
        }
        startChannelNameFragment(channelSetup)
    }

    ///Name/quantity navigation
    private fun startChannelNameFragment(channel: FroggeeChannel?) {
        start(FroggeeInstallChannelNameFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallChannelNameFragment.TAG, true)
    }

    // Water goes to the Elster check and gas to the meter type screen. A null channel or any other
    // type starts no screen, so the user stays on the name screen.
    override fun didEnterName(channel: FroggeeChannel?) {
        when (channel?.type) {
            FroggeeInstallGasWaterEnumModel.WATER -> {
                start(FroggeeInstallElsterCheckFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallElsterCheckFragment.TAG, true)
            }
            FroggeeInstallGasWaterEnumModel.GAS -> {
                start(FroggeeInstallMeterTypeFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallMeterTypeFragment.TAG, true)
            }
            else -> {}
        }
    }

    ///Start consumption navigation
    private fun startStartConsumptionFragment(channel: FroggeeChannel?) {
        // Reached from an Elster "no", from a gas dial meter, and from a reflective surface "yes".
        // All three lead into the optical sensor path.
        start(FroggeeInstallStartConsumptionFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallStartConsumptionFragment.TAG, true)
    }

    // Start consumption always leads to optical sensor setup.
    override fun didTapNextOnFroggeeStartConsumption(channel: FroggeeChannel?) {
        showOpticalSensorFragment(channel)
    }

    ///Elster check navigation
    override fun didTapYesOnElsterCheck(channel: FroggeeChannel?) {
        // Both Elster answers add one to currentStep on the shared progress object, e.g. step 4
        // becomes 5, so the count advances the same way whichever answer is given. The change is
        // made in place, so every holder of this reference sees the new step.
        froggeeProgress.currentStep = froggeeProgress.currentStep + 1
        // A "yes" on the Elster check switches a water channel to the magnetic sensor path.
        showMagneticSensorFragment(channel)
    }

    override fun didTapNoOnElsterCheck(channel: FroggeeChannel?) {
        froggeeProgress.currentStep = froggeeProgress.currentStep + 1
        // A "no" sends a water channel to start consumption and then the optical path.
        startStartConsumptionFragment(channel)
    }

    ///Meter type navigation
    override fun onFroggeeMeterTypeSelected(channelSetup: FroggeeChannel?) {
        // Dial meters go straight to start consumption. Any other meter type, and a null channel
        // (null?.meterType is not DIALS), go to the reflective surface question first.
        if (channelSetup?.meterType == FroggeeInstallMeterTypeEnumModel.DIALS) {
            startStartConsumptionFragment(channelSetup)
        } else {
            start(FroggeeInstallReflectiveSurfaceFragment.newInstance(channelSetup, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallReflectiveSurfaceFragment.TAG, true)
        }
    }

    ///UPDATE
    override fun onCancel() {
        // In an update the stack is popped back to the gas/water selector. A new install instead
        // calls clearBackStack().
        if (isUpdate) {
            back(FroggeeInstallGasWaterSelectorFragment.TAG)
        } else {
            clearBackStack()
        }
    }

    //from elster check or reflective surface to magnetic fragment
    private fun showMagneticSensorFragment(channel: FroggeeChannel?) {
        // Magnetic path entry, reached from an Elster "yes" or a reflective surface "no".
        start(FroggeeInstallMagneticSensorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallMagneticSensorFragment.TAG, true)
    }

    //from start consumption to optical fragment
    private fun showOpticalSensorFragment(channel: FroggeeChannel?) {
        // This fragment's tag comes from getTAG() instead of a TAG field like the other screens.
        start(FroggeeInstallOpticalSensorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallOpticalSensorFragment.getTAG(), true)
    }

    ///Reflective surface navigation
    override fun didTapYesOnReflectiveSurface(channel: FroggeeChannel?) {
        // A reflective surface allows the optical sensor, reached through start consumption.
        startStartConsumptionFragment(channel)
    }

    override fun didTapNoOnReflectiveSurface(channel: FroggeeChannel?) {
        // Without a reflective surface the channel falls back to the magnetic sensor.
        showMagneticSensorFragment(channel)
    }

    ///Optical sensor navigation
    override fun didTapNextOnOpticalSensor(channel: FroggeeChannel?) {
        // Water always goes to numeric attachment. Gas splits on meter type: NUMERIC to numeric
        // attachment, DIALS to fastest dial selection. Any other meter type, or a null channel,
        // starts no screen.
        when (channel?.type) {
            FroggeeInstallGasWaterEnumModel.WATER -> {
                start(FroggeeInstallOpticalAttachNumericFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallOpticalAttachNumericFragment.TAG, true)
            }
            FroggeeInstallGasWaterEnumModel.GAS -> {
                when (channel.meterType) {
                    FroggeeInstallMeterTypeEnumModel.NUMERIC -> {
                        start(FroggeeInstallOpticalAttachNumericFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallOpticalAttachNumericFragment.TAG, true)
                    }
                    FroggeeInstallMeterTypeEnumModel.DIALS -> {
                        start(FroggeeInstallOpticalFastestDialFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallOpticalFastestDialFragment.TAG, true)
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    ///Magnetic sensor navigation
    override fun didTapNextOnMagneticSensor(channel: FroggeeChannel?) {
        // Magnetic path: sensor info, then insert. The insert step goes directly to unit
        // selection, skipping the pulse adjustment and stop consumption screens used on the
        // optical path.
        start(FroggeeInstallMagneticInsertFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallMagneticInsertFragment.TAG, true)
    }

    ///fastest dial navigation
    override fun didTapNextOnOpticalFastestDial(channel: FroggeeChannel?) {
        // Dial meters pick the fastest dial first, then attach the sensor to it.
        start(FroggeeInstallOpticalAttachDialFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallOpticalAttachDialFragment.TAG, true)
    }

    ///insert magnet navigation
    override fun didTapNextOnMagneticInsert(channel: FroggeeChannel) {
        // This callback takes a non-null channel, unlike most others here.
        showUnitSelectorFragment(channel)
    }

    ///attach dial navigation
    override fun didTapNextOnOpticalAttachDial(channel: FroggeeChannel?) {
        // Dial and numeric attachment join at the same pulse info screen from here on.
        showAdjustPulseInfoFragment(channel)
    }

    ///attach numeric navigation
    override fun didTapNextOnOpticalAttachNumeric(channel: FroggeeChannel?) {
        // Same next screen as dial attachment.
        showAdjustPulseInfoFragment(channel)
    }

    //optical numeric and dial sensor -> AdjustPulseInfoFragment
    private fun showAdjustPulseInfoFragment(channel: FroggeeChannel?) {
        // Shared step for both optical attachment variants.
        start(FroggeeInstallAdjustPulseInfoFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallAdjustPulseInfoFragment.TAG, true)
    }

    ///AdjustPulseInfo navigation
    override fun didTapNextOnAdjustPulseInfo(channel: FroggeeChannel?) {
        // Pulse info leads to the pulse adjustment screen.
        start(FroggeeInstallAdjustPulseFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallAdjustPulseFragment.TAG, true)
    }

    ///AdjustPulse navigation
    override fun didAdjustPulse(channel: FroggeeChannel?) {
        // After pulse adjustment the optical path goes to stop consumption.
        showStopConsumptionFragment(channel)
    }

    //from AdjustPulseFragment to stop consumption fragment
    private fun showStopConsumptionFragment(channel: FroggeeChannel?) {
        // Last optical-specific screen before the paths rejoin at unit selection.
        start(FroggeeInstallStopConsumptionFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallStopConsumptionFragment.TAG, true)
    }

    ///StopConsumption navigation
    override fun didTapNextOnStopConsumption(channel: FroggeeChannel?) {
        // Stop consumption joins the magnetic path at unit selection.
        showUnitSelectorFragment(channel)
    }

    //from StopConsumptionFragment, InsertMagnetFragment to next fragment
    private fun showUnitSelectorFragment(channel: FroggeeChannel?) {
        // Meeting point of the optical path (after stop consumption) and the magnetic path (after
        // magnet insert).
        start(FroggeeInstallUnitSelectorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallUnitSelectorFragment.TAG, true)
    }

    ///Unit select navigation
    override fun didSelectUnit(channel: FroggeeChannel?) {
        // Splits again on measuringType: optical channels choose decimals, magnetic channels enter
        // pulses per unit. A null channel or any other type starts no screen.
        when (channel?.measuringType) {
            FroggeeMeasuringType.OPTICAL -> {
                start(FroggeeInstallDecimalSelectorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallDecimalSelectorFragment.TAG, true)
            }
            FroggeeMeasuringType.MAGNETIC -> {
                start(FroggeeInstallPulsesPerUnitFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallPulsesPerUnitFragment.TAG, true)
            }
            else -> {}
        }
    }

    ///Decimal select navigation
    override fun didSelectDecimal(channel: FroggeeChannel?) {
        // The explicit == true comparison treats a null standAlone like false, so both go to the
        // excessive usage selector.
        if (froggeeModel.standAlone == true) {
            // Stand-alone devices skip the excessive usage and leak screens. The channel gets the
            // NONE leak level hours and a 0.0 excessive value instead, then goes straight to
            // success. With a null channel the safe calls assign nothing, but the success screen
            // is still shown.
            channel?.leak = FroggeeLeakModel(FroggeeInstallLeakLevelEnumModel.NONE.hours)
            channel?.excessive = FroggeeExcessiveModel(0.0)
            showSuccessFragment(channel)
        } else {
            showExcessiveUsageSelector(channel)
        }
    }

    //from DecimalSelectFragment or PulsesPerUnitFragment to ExcessiveUsageSelector
    private fun showExcessiveUsageSelector(channel: FroggeeChannel?) {
        // Entered from decimal selection or pulses per unit when the device is not stand-alone.
        start(FroggeeInstallExcessiveUsageSelectorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallExcessiveUsageSelectorFragment.TAG, true)
    }

    ///ExcessiveSelect navigation
    override fun didSelectExcessiveUsage(channel: FroggeeChannel?) {
        // Only CUSTOM asks for a value on an extra screen. Every other option, and a null channel,
        // go directly to the leak level selector.
        if (channel?.excessiveUsage == FroggeeInstallExcessiveUsageEnumModel.CUSTOM) {
            showCustomExcessiveUsageFragment(channel)
        } else {
            showLeakLevelSelector(channel)
        }
    }

    //from ExcessiveUsageSelector to CustomExcessiveUsage
    private fun showCustomExcessiveUsageFragment(channel: FroggeeChannel?) {
        // Custom value entry, always followed by leak level selection.
        start(FroggeeInstallExcessiveUsageCustomFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallExcessiveUsageCustomFragment.TAG, true)
    }

    ///CustomExcessiveUsage navigation
    override fun didEnterCustomExcessiveUsage(channel: FroggeeChannel?) {
        // After a custom value the flow rejoins the preset options at leak level selection.
        showLeakLevelSelector(channel)
    }

    private fun showLeakLevelSelector(channel: FroggeeChannel?) {
        // Last configuration screen on the non-stand-alone path.
        start(FroggeeInstallLeakLevelSelectorFragment.newInstance(channel, froggeeModel, serviceLocation, froggeeProgress, isUpdate), FroggeeInstallLeakLevelSelectorFragment.TAG, true)
    }

    ///LeakLevelSelect navigation
    override fun didSelectLeakLevel(channel: FroggeeChannel?) {
        // Leak level selection ends the wizard.
        showSuccessFragment(channel)
    }

    private fun showSuccessFragment(channel: FroggeeChannel?) {
        // The view model type chosen here decides what didTapSuccessPrimaryButton does later. Only
        // the new-install model also carries serviceLocation.
        val model = if (isUpdate) {
            FroggeeUpdateChannelSuccessViewModel(froggeeModel, channel)
        } else {
            FroggeeInstallInputChannelSuccessViewModel(froggeeModel, channel, serviceLocation)
        }
        // Passes this coordinator as the success fragment's listener, so its button taps come back
        // to didTapSuccessPrimaryButton.
        start(InstallSuccessFragment.newInstance(model, serviceLocation, this), InstallSuccessFragment.TAG, true)
    }

    ///Pulses per unit navigation
    override fun didEnterPulsesPerUnit(channel: FroggeeChannel) {
        // Magnetic path counterpart of didSelectDecimal, with the same stand-alone shortcut.
        // Because channel is non-null here, the safe calls always assign.
        if (froggeeModel.standAlone == true) {
            // Stand-alone: NONE leak hours and 0.0 excessive usage are written before jumping to
            // success.
            channel?.leak = FroggeeLeakModel(FroggeeInstallLeakLevelEnumModel.NONE.hours)
            channel?.excessive = FroggeeExcessiveModel(0.0)
            showSuccessFragment(channel)
        } else {
            // Not stand-alone, or standAlone is null: the excessive usage selector is shown next.
            showExcessiveUsageSelector(channel)
        }
    }

    ///Success navigation
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // Dispatches on the success view model's runtime type. The else branch calls
        // clearBackStack(), but it is only reached by view models that showSuccessFragment does
        // not create.
        when (viewModel) {
            is FroggeeUpdateChannelSuccessViewModel -> {
                // Update success returns to the gas/water selector, the same screen that onCancel
                // uses in an update.
                back(FroggeeInstallGasWaterSelectorFragment.TAG)
            }
            is FroggeeInstallInputChannelSuccessViewModel -> {
                // NEW_TASK together with CLEAR_TASK starts NonLoggedActivity as the root of a new
                // task and finishes the activities in the current task, including the one hosting
                // this wizard.
                val intent = Intent(activity, NonLoggedActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                activity.startActivity(intent)
            }
            else -> clearBackStack()
        }
    }

    // The secondary button does nothing here.
    override fun didTapSuccessSecondaryButton() {
    }
}
