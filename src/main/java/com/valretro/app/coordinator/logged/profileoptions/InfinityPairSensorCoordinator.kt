/*
 * Drives the current-transformer pairing screens for an Infinity high-level measurement, starting
 * each fragment in turn and acting as the navigation callback for all of them. When more than one
 * phase is in use, the path is measurement choice, location, blinking LED, clamp check, phase
 * check and success. With one phase, it starts at location using the first actual measurement. The
 * clamp check is skipped for closed sensors, and the phase check is skipped for measurements whose
 * phase is already set. The step screens share one progress model, created in start(), which must
 * run before any callback.
 */
package com.valretro.app.coordinator.logged.profileoptions

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragment
import com.valretro.app.fragment.installation.energy.success.InstallSuccessFragmentListener
import com.valretro.app.fragment.installation.infinity.ctinstallation.InfinityInstallBlinkingFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorBlinkingFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorBlinkingFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorClampCheckFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorClampCheckFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorLocationFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorLocationFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorMeasurementFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorMeasurementFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorPhaseCheckFragment
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor.InfinityPairSensorPhaseCheckFragmentNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InfinitySensorModel
import com.valretro.app.model.install.InfinitySensorTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.wifi.BaseInstallSuccessViewModel
import com.valretro.app.viewmodel.installation.wifi.InfinityCTCoupleRecapViewModel

/**
 * Infinity - CT coupling flow - Main coordinator class
 * This coordinator is responsible for handling the whole flow of CT coupling.
 *
 * @property activity for fragment manager activity
 */
class InfinityPairSensorCoordinator(
    activity: BaseActivity,
    val highLevelMeasurement: InfinityHighLevelMeasurementModel,
    val phaseType: InfinityPhaseTypeEnumModel
) : BaseCoordinator(activity), InfinityPairSensorMeasurementFragmentNavigationCoordinator,
    InfinityPairSensorLocationFragmentNavigationCoordinator, InfinityPairSensorBlinkingFragmentNavigationCoordinator,
    InfinityPairSensorPhaseCheckFragmentNavigationCoordinator, InfinityPairSensorClampCheckFragmentNavigationCoordinator,
    InstallSuccessFragmentListener {
    /**
     * Shared with every step fragment so they show the same step counter; it is set in start(), so
     * reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        // If the number of phases connected is greater than one, this coordinator will handle both the hlc couple flow and the phase couple flow
        // Otherwise, it will only call the ct coupling on hlc
        if ((highLevelMeasurement.numberOfPhasesUsed?.value ?: 1) > 1) {
            progressModel = GenericProgressModel(1, 6)

            startPairSensorMeasurementFragment()
        } else {
            progressModel = GenericProgressModel(1, 5)

            highLevelMeasurement.let {
                // Uses the first actual measurement; if actuals is null or empty, firstOrNull
                // yields null and startPairSensorLocationFragment starts nothing.
                startPairSensorLocationFragment(it, it.actuals?.firstOrNull())
            }
        }
    }

    // region HIGH LEVEL COUPLING FLOW
    private fun startPairSensorMeasurementFragment() {
        start(
            InfinityPairSensorMeasurementFragment.newInstance(
                progressModel, highLevelMeasurement, phaseType
            )!!, InfinityPairSensorMeasurementFragment.TAG, true
        )
    }

    override fun didSelectMeasurement(
        highLevelConfigMeasurement: InfinityHighLevelMeasurementModel,
        measurement: InfinityMeasurementModel
    ) {
        // The counter moves up once the user leaves the measurement list; only this callback and
        // didAddSensorToPair change the step in this class.
        progressModel.currentStep += 1

        startPairSensorLocationFragment(highLevelConfigMeasurement, measurement)
    }
    // endregion
    // region PHASE COUPLING FLOW
    private fun startPairSensorLocationFragment(
        highLevelConfigMeasurement: InfinityHighLevelMeasurementModel,
        measurement: InfinityMeasurementModel?
    ) {
        // A null measurement skips the let block, so the current screen stays in place.
        measurement?.let {
            start(
                InfinityPairSensorLocationFragment.newInstance(
                    progressModel, phaseType, highLevelConfigMeasurement, it
                )!!, InfinityPairSensorLocationFragment.TAG, true
            )
        }
    }

    override fun didAddSensorToPair(
        highLevelConfigMeasurement: InfinityHighLevelMeasurementModel,
        measurement: InfinityMeasurementModel
    ) {
        progressModel.currentStep += 1

        startBlinkingLedFragment(measurement)
    }
    // endregion
    // region CT COUPLING FLOW
    private fun startBlinkingLedFragment(measurement: InfinityMeasurementModel) {
        // Without a sensor on the measurement, no blinking screen is started and the flow stops at
        // the location step.
        measurement.sensor?.let {
            start(
                InfinityPairSensorBlinkingFragment.newInstance(
                    progressModel, it, ValretroPreferenceModel.getActiveServiceLocation(), highLevelMeasurement, phaseType, measurement
                )!!, InfinityInstallBlinkingFragment.TAG, true
            )
        }
    }

    override fun didTapNextOnCTInstallBlinkingFragment(
        sensor: InfinitySensorModel,
        measurement: InfinityMeasurementModel
    ) {
        // Example: a CLOSED sensor goes straight to the clamp-check result, which may in turn skip
        // the phase check, so one tap can move the user from blinking to success.
        if (sensor.type == InfinitySensorTypeEnumModel.CLOSED) {
            // If it is a closed CT (clamped installation), the 'Clamp' check step is skipped
            didTapNextOnCTClampCheckFragment(measurement)
        } else {
            startClampCheckFragment(measurement)
        }
    }

    private fun startClampCheckFragment(measurement: InfinityMeasurementModel) {
        start(
            InfinityPairSensorClampCheckFragment.newInstance(
                progressModel, ValretroPreferenceModel.getActiveServiceLocation(), highLevelMeasurement, phaseType, measurement
            )!!, InfinityPairSensorClampCheckFragment.TAG, true
        )
    }

    override fun didTapNextOnCTClampCheckFragment(measurement: InfinityMeasurementModel) {
        // A null phase means it is still unknown, so the phase check screen follows instead.
        measurement.phase?.let {
            // If the phase is already known, this phase check step will be skipped
            startSuccessConfigFragment(measurement)

            return
        }

        startPhaseCheckFragment(measurement)
    }

    private fun startPhaseCheckFragment(measurement: InfinityMeasurementModel) {
        start(
            InfinityPairSensorPhaseCheckFragment.newInstance(
                progressModel, measurement, phaseType, highLevelMeasurement
            )!!, InfinityPairSensorPhaseCheckFragment.TAG, true
        )
    }

    override fun didTapNextOnPhaseCheckFragment(measurement: InfinityMeasurementModel) {
        startSuccessConfigFragment(measurement)
    }

    private fun startSuccessConfigFragment(measurement: InfinityMeasurementModel) {
        start(
            InstallSuccessFragment.newInstance(
                InfinityCTCoupleRecapViewModel(
                    activity.applicationContext ?: return, phaseType, measurement,  false
                ), ValretroPreferenceModel.getActiveServiceLocation(), this
            )!!, InstallSuccessFragment.TAG, true
        )
    }
    // endregion
    // region INSTALL SUCCESS FRAGMENT NAVIGATION COORDINATOR
    override fun didTapSuccessPrimaryButton(viewModel: BaseInstallSuccessViewModel) {
        // The primary button and cancel both call back() with the flow's first screen tag, while
        // the secondary button calls backTo() with the same tag.
        back(getFirstFragmentTag())
    }

    override fun didTapSuccessSecondaryButton() {
        backTo(getFirstFragmentTag())
    }

    override fun onCancel() {
        back(getFirstFragmentTag())
    }

    /**
     * Relies on the same numberOfPhasesUsed test as start(), with null treated as one; if the two
     * tests diverged, the tag would name a fragment this coordinator never started.
     */
    private fun getFirstFragmentTag(): String {
        // Gets the TAG of the first fragment of the coordinator to go back to on success and when tapping cancel
        return if ((highLevelMeasurement.numberOfPhasesUsed?.value ?: 1) > 1) {
            InfinityPairSensorMeasurementFragment.TAG
        } else {
            InfinityPairSensorLocationFragment.TAG
        }
    }
    // endregion
}
