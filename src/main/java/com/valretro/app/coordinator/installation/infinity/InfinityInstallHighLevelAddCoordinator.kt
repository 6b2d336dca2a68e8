/*
 * Drives a multi-screen wizard that adds one high-level measurement to an Infinity configuration,
 * opening one fragment per step and serving as the navigation callback for each of them. Each step
 * receives the same device, config, individual-measurement flag and measurement object, and
 * reports back through one of the overridden did… methods. That method picks the next screen from
 * the measurement type, the config's phase type and whether the device supports MID. State shared
 * across steps is the progress model handed from screen to screen, plus highLevelConfig, which
 * receives the finished measurement unless the flow is for an individual measurement. The flow
 * ends either in didAddHighLevelMeasurement, which pops back to the pick-type screen, or in
 * onCancel, which clears the back stack.
 */
package com.valretro.app.coordinator.installation.infinity

import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.base.BaseCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityHighLevelAddNameFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityHighLevelAddNameFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddAmperageFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddAmperageFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddInfoFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddInfoFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddSolarExportFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelAddSolarExportFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelApplianceFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelApplianceFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelBillableFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelBillableFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelMaxCurrentFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelMaxCurrentFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPhasesFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPhasesFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelSubcircuitTypeFragment
import com.valretro.app.fragment.installation.infinity.highlevel.add.InfinityInstallHighLevelSubcircuitTypeFragmentNavigationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.infinity.InfinityChannelConfigFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel

/**
 * device and highLevelConfig are passed unchanged to every step. isIndividualMeasurement decides
 * how the flow finishes: either appending to highLevelConfig.measurements or opening the new
 * measurement in the channel config screen.
 */
class InfinityInstallHighLevelAddCoordinator(
    activity: BaseActivity,
    var device: DeviceModel,
    var highLevelConfig: InfinityHighLevelConfigurationModel,
    var isIndividualMeasurement: Boolean,
) : BaseCoordinator(activity),
    InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator,
    InfinityInstallHighLevelAddInfoFragmentNavigationCoordinator,
    InfinityHighLevelAddNameFragmentNavigationCoordinator,
    InfinityInstallHighLevelAddSolarExportFragmentNavigationCoordinator,
    InfinityInstallHighLevelPhasesFragmentNavigationCoordinator,
    InfinityInstallHighLevelApplianceFragmentNavigationCoordinator,
    InfinityInstallHighLevelSubcircuitTypeFragmentNavigationCoordinator,
    InfinityInstallHighLevelAddAmperageFragmentNavigationCoordinator,
    InfinityInstallHighLevelMaxCurrentFragmentNavigationCoordinator,
    InfinityInstallHighLevelBillableFragmentNavigationCoordinator {

    /**
     * Progress object handed to every step after the info screen. Because it is lateinit, it must
     * be assigned before didTapNextOnHighLevelAddInfo or any later step reads it, otherwise Kotlin
     * throws UninitializedPropertyAccessException.
     */
    lateinit var progressModel: GenericProgressModel

    override fun start() {
        super.start()

        // The pick-type screen opens the flow, and its tag is the point didAddHighLevelMeasurement
        // pops back to.
        start(InfinityInstallHighLevelPickTypeFragment.newInstance(highLevelConfig, device, isIndividualMeasurement), InfinityInstallHighLevelPickTypeFragment.TAG, true)
    }

    /**
     * InfinityInstallHighLevelPickTypeFragmentNavigationCoordinator
     */
    override fun didSelectHighLevelMeasurementType(measurement: InfinityHighLevelMeasurementModel) {
        startInfoFragment(measurement)
    }

    private fun startInfoFragment(measurement: InfinityHighLevelMeasurementModel) {
        // The info screen gets its own progress model at step 1 of 5, built here, rather than the
        // shared progressModel field.
        val model = GenericProgressModel(1, 5)
        start(InfinityInstallHighLevelAddInfoFragment.newInstance(model, highLevelConfig, device, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelAddInfoFragment.TAG,
            true)
    }


    /**
     * InfinityInstallHighLevelAddInfoFragmentNavigationCoordinator
     */
    override fun didTapNextOnHighLevelAddInfo(measurement: InfinityHighLevelMeasurementModel) {
        // GRID, PRODUCTION and STORAGE go straight to naming, while APPLIANCE and SUBCIRCUIT first
        // pick a category. For any other type, no navigation happens and the info screen stays
        // shown.
        when (measurement.type) {
            InfinityMeasurementTypeEnumModel.GRID -> startNameFragment(progressModel, measurement)

            InfinityMeasurementTypeEnumModel.APPLIANCE -> startApplianceCategoryFragment(measurement)

            InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> startSubcircuitCategoryFragment(measurement)

            InfinityMeasurementTypeEnumModel.PRODUCTION, InfinityMeasurementTypeEnumModel.STORAGE -> startNameFragment(progressModel, measurement)

            else -> {}
        }
    }

    private fun startBillableFragment(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        start(InfinityInstallHighLevelBillableFragment.newInstance(progressModel, highLevelConfig, device, phaseType, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelBillableFragment.TAG,
            true)
    }

    private fun startMaxAmpereFragment(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        start(InfinityInstallHighLevelAddAmperageFragment.newInstance(progressModel, highLevelConfig, device, phaseType, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelAddAmperageFragment.TAG,
            true)
    }

    private fun startMaxAmpereOrBillableFragment(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        // supportsMID is compared with true, so a null value counts as unsupported. Two-phase
        // configs never get the billable question: a MID device with phase ONE goes to billable,
        // while the same device with phase TWO goes to amperage.
        if (device.supportsMID == true && phaseType != InfinityPhaseTypeEnumModel.TWO) {
            startBillableFragment(measurement, phaseType)
        } else {
            startMaxAmpereFragment(measurement, phaseType)
        }
    }

    private fun startMaxCurrentFragment(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        start(InfinityInstallHighLevelMaxCurrentFragment.newInstance(progressModel, highLevelConfig, device, phaseType, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelMaxCurrentFragment.TAG,
            true)
    }

    private fun startNameFragment(progress: GenericProgressModel, measurement: InfinityHighLevelMeasurementModel) {
        start(InfinityHighLevelAddNameFragment.newInstance(progress, highLevelConfig, device, isIndividualMeasurement, measurement),
            InfinityHighLevelAddNameFragment.TAG,
            true)
    }

    /**
     * InfinityHighLevelAddNameFragmentNavigationCoordinator
     */
    override fun didEnterNameForHighLevelMeasurement(measurement: InfinityHighLevelMeasurementModel) {
        // Without a configured phase type the callback does nothing. The same guard opens each
        // later callback that needs the phase.
        val phaseType = highLevelConfig.phaseType ?: return

        // Grid asks for maximum current next. Appliance, subcircuit and storage show the phases
        // screen only when the config is not single-phase. Production first asks about solar
        // export. Example: a STORAGE measurement on a THREE-phase config goes from name to phases,
        // then to billable or amperage.
        when (measurement.type) {
            InfinityMeasurementTypeEnumModel.GRID -> startMaxCurrentFragment(measurement, phaseType)

            InfinityMeasurementTypeEnumModel.APPLIANCE, InfinityMeasurementTypeEnumModel.SUBCIRCUIT, InfinityMeasurementTypeEnumModel.STORAGE -> {
                if (phaseType == InfinityPhaseTypeEnumModel.ONE) {
                    startMaxAmpereOrBillableFragment(measurement, phaseType)
                } else {
                    startPhasesFragment(measurement, phaseType)
                }
            }

            InfinityMeasurementTypeEnumModel.PRODUCTION -> startSolarExportFragment(measurement)

            else -> {}
        }
    }


    /**
     * InfinityInstallHighLevelAddSolarExportFragmentNavigationCoordinator
     */
    private fun startSolarExportFragment(measurement: InfinityHighLevelMeasurementModel) {
        start(InfinityInstallHighLevelAddSolarExportFragment.newInstance(progressModel, highLevelConfig, device, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelAddSolarExportFragment.TAG,
            true)
    }

    override fun didSelectSolarExport(measurement: InfinityHighLevelMeasurementModel) {
        val phaseType = highLevelConfig.phaseType ?: return

        // After solar export, production continues like the other non-grid types after naming: a
        // single-phase config skips the phases screen.
        if (phaseType == InfinityPhaseTypeEnumModel.ONE) {
            startMaxAmpereOrBillableFragment(measurement, phaseType)
        } else {
            startPhasesFragment(measurement, phaseType)
        }
    }

    /**
     * InfinityInstallHighLevelMaxCurrentFragmentNavigationCoordinator
     */
    override fun didSelectGridMaxCurrent(addedMeasurement: InfinityHighLevelMeasurementModel) {
        val phaseType = highLevelConfig.phaseType ?: return

        // Uses the same MID and non-TWO test as startMaxAmpereOrBillableFragment. A grid
        // measurement that gets no billable question is finished right here, with no amperage
        // step.
        if (device.supportsMID == true && phaseType != InfinityPhaseTypeEnumModel.TWO) {
            startBillableFragment(addedMeasurement, phaseType)
        } else {
            didAddHighLevelMeasurement(addedMeasurement)
        }
    }

    /**
     * InfinityInstallHighLevelPhasesFragmentNavigationCoordinator
     */
    private fun startPhasesFragment(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        start(InfinityInstallHighLevelPhasesFragment.newInstance(progressModel, highLevelConfig, device, phaseType, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelPhasesFragment.TAG,
            true)
    }

    override fun didSelectNumberOfPhases(measurement: InfinityHighLevelMeasurementModel) {
        val phaseType = highLevelConfig.phaseType ?: return

        // The phase type passed on is the config's phase type, not a value read from the phases
        // screen.
        startMaxAmpereOrBillableFragment(measurement, phaseType)
    }

    /**
     * InfinityInstallHighLevelApplianceFragmentNavigationCoordinator
     */
    private fun startApplianceCategoryFragment(measurement: InfinityHighLevelMeasurementModel) {
        start(InfinityInstallHighLevelApplianceFragment.newInstance(progressModel, highLevelConfig, device, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelApplianceFragment.TAG,
            true)
    }

    override fun didEnterApplianceCategory(measurement: InfinityHighLevelMeasurementModel) {
        // Only the appliance path advances the shared step here; the subcircuit path in
        // didSelectCircuitType goes to naming without changing it.
        progressModel.currentStep += 1 // we are officially adding an appliance measurement
        startNameFragment(progressModel, measurement)
    }

    private fun startSubcircuitCategoryFragment(measurement: InfinityHighLevelMeasurementModel) {
        start(InfinityInstallHighLevelSubcircuitTypeFragment.newInstance(progressModel, highLevelConfig, device, isIndividualMeasurement, measurement),
            InfinityInstallHighLevelSubcircuitTypeFragment.TAG,
            true)
    }

    /**
     * InfinityInstallHighLevelSubcircuitTypeFragmentNavigationCoordinator
     */
    override fun didSelectCircuitType(measurement: InfinityHighLevelMeasurementModel) {
        startNameFragment(progressModel, measurement)
    }

    /**
     * InfinityInstallHighLevelAddAmperageFragmentNavigationCoordinator
     */
    override fun didAddHighLevelMeasurement(addedMeasurement: InfinityHighLevelMeasurementModel) {
        // For an individual measurement the config's list is left unchanged, and the measurement
        // is shown in the channel config screen instead.
        if (!isIndividualMeasurement) {
            highLevelConfig.measurements.add(addedMeasurement) // add to current config
        }

        back(InfinityInstallHighLevelPickTypeFragment.TAG) // pops back to the pick type fragment

        if (isIndividualMeasurement) { // open the added measurement in the channel config screen
            // The channel config screen is looked up by its tag and handed the new measurement to
            // open in detail.
            val instance = find(InfinityChannelConfigFragment.TAG) as InfinityChannelConfigFragment
            instance.openDetail(addedMeasurement)
        }
    }

    override fun onCancel() {
        // Cancelling clears the whole back stack instead of popping to the pick-type screen, and
        // nothing is added to highLevelConfig.
        clearBackStack()
    }

    override fun didSelectNonBillable(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel) {
        // A measurement marked non-billable still goes on to the amperage step, using the phase
        // type the billable screen received.
        startMaxAmpereFragment(measurement, phaseType)
    }
}
