/*
 * Asks the installer for a grid's maximum current per phase, maps it to an ampere bucket on the
 * measurement, and either saves that measurement through the API or passes it straight to the
 * navigation coordinator. newInstance fills the saved-state fields, and onCreateView builds the
 * coordinator from them, so newInstance must run before the fragment is shown. initViews builds
 * the view model from the text, continue and back streams, and initBehaviour then subscribes to
 * continue. Each successful path ends in didSelectGridMaxCurrent, while API failures only show a
 * snackbar and stay on this screen.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMaxAmpereEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.addHighLevelMeasurement
import com.valretro.app.service.api.method.updateOverloadProtectionAfterAddingGridLoad
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityInstallHighLevelMaxCurrentViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class InfinityInstallHighLevelMaxCurrentFragment : BaseFlowFragment<InfinityInstallHighLevelMaxCurrentViewModel>() {

    // The lambda reads coordinator only when cancel fires, so it works as long as onCreateView has
    // already assigned it.
    override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }

    // The @State fields are written into the saved instance state and restored with it, which
    // keeps the arguments from newInstance after recreation.
    @State lateinit var device: DeviceModel

    @State lateinit var highLevelConfig: InfinityHighLevelConfigurationModel

    @State lateinit var measurement: InfinityHighLevelMeasurementModel

    @State lateinit var  phaseType: InfinityPhaseTypeEnumModel

    @State var isIndividualMeasurement = false

    // This field is not saved, so each onCreateView rebuilds it from the restored state fields.
    lateinit var coordinator: InfinityInstallHighLevelMaxCurrentFragmentNavigationCoordinator

    companion object {
        /**
         * toString() here is the companion object's default string, not the fragment class name.
         */
        val TAG: String = toString()

        fun newInstance(progress: GenericProgressModel, highLevelConfig: InfinityHighLevelConfigurationModel, device: DeviceModel, phaseType: InfinityPhaseTypeEnumModel, isIndividualMeasurement: Boolean, measurement: InfinityHighLevelMeasurementModel): InfinityInstallHighLevelMaxCurrentFragment {
            val fragment = InfinityInstallHighLevelMaxCurrentFragment()
            fragment.progress = progress
            fragment.highLevelConfig = highLevelConfig
            fragment.device = device
            fragment.isIndividualMeasurement = isIndividualMeasurement
            fragment.measurement = measurement
            fragment.phaseType = phaseType
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The concrete coordinator needs device, config and the individual flag, so those fields
        // must already be set or restored here.
        coordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model is fed the raw text changes plus the progress view's continue and back
        // streams, and it exposes the parsed result as maximumCurrent.
        val textObservable = general_fragment_progress_with_input_edit_text.textChanges()
        val continueSubject = general_fragment_progress_with_input_progress_view.observeContinueChanges
        val backSubject = general_fragment_progress_with_input_progress_view.observeBackChanges
        viewModel = InfinityInstallHighLevelMaxCurrentViewModel(textObservable, continueSubject, backSubject)

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)

        general_fragment_progress_with_input_layout.hint = getString(viewModel.hintResId)
        general_fragment_progress_with_input_edit_text.setFilters(arrayOf(EmojiFilter()))
        // The number keyboard limits input to digits, but a digit string too long for Int still
        // makes toIntOrNull return null.
        general_fragment_progress_with_input_edit_text.inputType = InputType.TYPE_CLASS_NUMBER

        general_fragment_progress_with_input_prefix_layout.visibility(true)
        // The prefix marks the value as per phase, for example "3 x" when numberOfPhases is 3.
        general_fragment_progress_with_input_prefix_edittext.setText("${phaseType.numberOfPhases} x")
        general_fragment_progress_with_input_postfix_layout.visibility(true)
        general_fragment_progress_with_input_postfix_edittext.setText(viewModel.unitResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        // If the view model exposes no continue stream, nothing is subscribed and continue does
        // nothing.
        viewModel.observeContinueChanges
                ?.subscribe {
                    // A phase count chosen earlier is kept; otherwise the entry whose value equals
                    // the number of values for this phase type is used, and it stays null if none
                    // matches.
                    if (measurement.numberOfPhasesUsed == null) {
                        measurement.numberOfPhasesUsed = HighLevelNumberOfPhasesEnumModel.values().firstOrNull {
                            it.value == HighLevelNumberOfPhasesEnumModel.allValuesForPhaseType(phaseType).size
                        }
                    }

                    // Get the maximum current
                    val maxCurrent = if (viewModel.maximumCurrent.isNullOrEmpty()) null else viewModel.maximumCurrent?.toIntOrNull()

                    // Only a parsed value overwrites the stored grid current, so empty or
                    // unparsable input keeps the earlier preference.
                    maxCurrent?.let {
                        ValretroPreferenceModel.installGridMaxCurrent = it
                    }
                    // For example, 63 A becomes HUNDERD and empty input becomes FIFTY.
                    measurement.maximumAmpere = getMaximumAmpere(maxCurrent)
                    measurement.sourceType = SourceTypeEnumModel.CT

                    // A null supportsMID counts as false.
                    val shouldUseConsumptionCts = device.supportsMID == true && highLevelConfig.phaseType != InfinityPhaseTypeEnumModel.TWO
                    // Only individual measurements on devices without consumption CTs are saved
                    // here; the other cases go straight on to the coordinator with the
                    // measurement.
                    if (isIndividualMeasurement && !shouldUseConsumptionCts) {
                        // add channel
                        addMeasurement(measurement)
                    } else {
                        didSelectMaxAmpere(measurement)
                    }
                }

        // This puts any maximum current the view model already holds back into the field, which
        // then flows through textChanges again.
        viewModel.maximumCurrent?.let { general_fragment_progress_with_input_edit_text.setText(it) }
    }

    private fun addMeasurement(measurement: InfinityHighLevelMeasurementModel) {
        // The request goes to the active service location, and bindToLifecycle drops the result if
        // the fragment's lifecycle ends first.
        ValretroApi.instance.addHighLevelMeasurement(ValretroPreferenceModel.getActiveServiceLocation().id, measurement)
                .bindToLifecycle(this)
                .subscribe({
                    // Overload protection is updated only for grid measurements and only when the
                    // stored grid current is not -1.
                    if (measurement.type == InfinityMeasurementTypeEnumModel.GRID && ValretroPreferenceModel.installGridMaxCurrent != -1) {
                        updateOverloadProtection(measurement)
                    } else {
                        didSelectMaxAmpere(measurement)
                    }
                },
                        { throwable -> view?.let { showSnackBar(throwable, it, R.string.infinity_channel_configuration_add_failed, duration = Snackbar.LENGTH_LONG) } }
                )
    }

    private fun updateOverloadProtection(measurement: InfinityHighLevelMeasurementModel) {
        // On success the flow moves on; on failure a short snackbar shows the returned message and
        // the user stays here.
        ValretroApi.instance.updateOverloadProtectionAfterAddingGridLoad(this, {
            didSelectMaxAmpere(measurement)
        }, { messageResId ->
            view?.let { showSnackBar(null, it, messageResId, duration = Snackbar.LENGTH_SHORT) }
        })
    }

    private fun didSelectMaxAmpere(measurement: InfinityHighLevelMeasurementModel) = coordinator.didSelectGridMaxCurrent(measurement)

    // Each upper bound is inclusive: 50 gives FIFTY, 51 gives HUNDERD, 250 gives FOUR_HUNDERD and
    // 1000 gives THOUSAND, while null or anything above 1000 gives FIFTY.
    private fun getMaximumAmpere(maximumCurrent: Int?): InfinityHighLevelMaxAmpereEnumModel = when {
        maximumCurrent == null -> InfinityHighLevelMaxAmpereEnumModel.FIFTY
        maximumCurrent <= 50 -> InfinityHighLevelMaxAmpereEnumModel.FIFTY
        maximumCurrent <= 100 -> InfinityHighLevelMaxAmpereEnumModel.HUNDERD
        maximumCurrent <= 200 -> InfinityHighLevelMaxAmpereEnumModel.TWO_HUNDERD
        maximumCurrent <= 400 -> InfinityHighLevelMaxAmpereEnumModel.FOUR_HUNDERD
        maximumCurrent <= 1000 -> InfinityHighLevelMaxAmpereEnumModel.THOUSAND
        else -> InfinityHighLevelMaxAmpereEnumModel.FIFTY
    }
}
