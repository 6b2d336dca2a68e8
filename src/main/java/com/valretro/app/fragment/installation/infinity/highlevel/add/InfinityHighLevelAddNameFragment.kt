/*
 * A screen in the installation flow where the user names a new high-level measurement. newInstance
 * sets the input models, and the @State fields carry them across recreation. onCreateView builds
 * the add coordinator, initViews wires the text field and the continue and back streams into the
 * view model, and initBehaviour reacts to validity and continue events. Pressing continue checks
 * that the name is unique before the coordinator moves on.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.content.ContextCompat
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.google.android.material.snackbar.Snackbar
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.infinity.InfinityInstallHighLevelAddCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.infinity.highlevel.add.InfinityHighLevelAddNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_input.*

class InfinityHighLevelAddNameFragment : BaseFlowFragment<InfinityHighLevelAddNameViewModel>() {
    companion object {
        val TAG = InfinityHighLevelAddNameFragment.toString()

        /**
         * Sets the fields directly instead of through arguments. After a restore they come back
         * through the state saver, so each one must be set before onCreateView runs.
         */
        fun newInstance(
                progress: GenericProgressModel,
                highLevelConfig: InfinityHighLevelConfigurationModel,
                device: DeviceModel,
                isIndividualMeasurement: Boolean,
                measurement: InfinityHighLevelMeasurementModel
        ): InfinityHighLevelAddNameFragment {
            val fragment = InfinityHighLevelAddNameFragment()
            fragment.progress = progress
            fragment.highLevelConfig = highLevelConfig
            fragment.device = device
            fragment.isIndividualMeasurement = isIndividualMeasurement
            fragment.measurement = measurement

            return fragment
        }
    }

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    @State
    lateinit var device: DeviceModel
    @State
    lateinit var highLevelConfig: InfinityHighLevelConfigurationModel
    @State
    public var isIndividualMeasurement: Boolean = false
    @State
    public lateinit var measurement: InfinityHighLevelMeasurementModel

    lateinit var coordinator: InfinityHighLevelAddNameFragmentNavigationCoordinator

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Needs device, highLevelConfig and isIndividualMeasurement to be set already, or the
        // lateinit reads throw. The host activity must be a BaseActivity, or the cast fails. The
        // coordinator is rebuilt each time the view is created.
        val addCoordinator = InfinityInstallHighLevelAddCoordinator(activity as BaseActivity, device, highLevelConfig, isIndividualMeasurement)
        addCoordinator.progressModel = progress
        coordinator = addCoordinator

        return inflater.inflate(R.layout.general_fragment_progress_with_image_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Continue starts disabled and is only enabled once observeIsValidName emits true.
        requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false

        val textObservable = general_fragment_progress_with_image_input_edit_text.textChanges()
        // The view model gets the live text stream and the continue and back click streams, so
        // viewModel must exist before initBehaviour subscribes to it.
        viewModel = InfinityHighLevelAddNameViewModel(
                textObservable,
                general_fragment_progress_with_image_input_progress_view.observeContinueChanges,
                general_fragment_progress_with_image_input_progress_view.observeBackChanges
        )

        // Assigning a new array replaces any input filters the layout declared, leaving only
        // EmojiFilter.
        general_fragment_progress_with_image_input_edit_text.filters = arrayOf(EmojiFilter())
        general_fragment_progress_with_image_input_image.setImageResource(DeviceTypeEnumModel.VALRETRO2.imageWideResId)
        // Skipped when the fragment has no context. The background takes the device type's color,
        // while the image is always the VALRETRO2 wide image.
        context?.let { general_fragment_progress_with_image_input_image.setBackgroundColor(ContextCompat.getColor(it, device.type.getColor())) }
        general_fragment_progress_with_image_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_input_layout.hint = getString(viewModel.hintResId)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_image_input_progress_view.updateWithGenericProgressViewContent(progress)

        // The error text is always set, and only isErrorEnabled shows or hides it. The same flag
        // enables or disables the continue button.
        viewModel.observeIsValidName.subscribe { isValid ->
            general_fragment_progress_with_image_input_layout.error = getString(R.string.infinity_high_level_add_name_error)
            general_fragment_progress_with_image_input_layout.isErrorEnabled = !isValid

            general_fragment_progress_with_image_input_progress_view.enableRightButton(isValid)
        }

        // observeContinueChanges is nullable. When it is null, continue presses never reach
        // validateName.
        viewModel.observeContinueChanges?.subscribe {
            validateName()
        }

        // The prefill is a string resource id, so setText resolves it to localized text.
        prefillEditText()?.let { id -> general_fragment_progress_with_image_input_edit_text.setText(id) }
        general_fragment_progress_with_image_input_edit_text.setText(viewModel.name)
    }

    // Chooses a default name resource from the measurement type. Appliance and subcircuit use
    // their subtype's title and give null when that subtype or its type is missing. Production,
    // storage and grid use fixed strings, and any other type gives null.
    private fun prefillEditText(): Int?
    {
        return when(measurement.type)
        {
            InfinityMeasurementTypeEnumModel.APPLIANCE -> measurement.appliance?.type?.titleResId

            InfinityMeasurementTypeEnumModel.SUBCIRCUIT -> measurement.subcircuit?.type?.titleResId

            InfinityMeasurementTypeEnumModel.PRODUCTION -> R.string.infinity_high_level_add_name_prefill_production

            InfinityMeasurementTypeEnumModel.STORAGE -> R.string.infinity_high_level_add_name_prefill_storage

            InfinityMeasurementTypeEnumModel.GRID -> R.string.infinity_high_level_add_name_prefill_grid

            else -> null
        }
    }

    // Measurement names must be unique within the high level configuration
    private fun validateName() {
        // Uses exact, case-sensitive string equality, so "Grid" is accepted when "grid" already
        // exists.
        val filter = highLevelConfig.measurements.filter { it.name == viewModel.name }
        if (filter.isEmpty()) {
            // The name is written onto the measurement only after the check passes, so a rejected
            // name leaves it unchanged and nothing navigates.
            measurement.name = viewModel.name
            coordinator.didEnterNameForHighLevelMeasurement(measurement)
        } else {
            // Does nothing when the view is already gone.
            view?.let { showSnackBar(view = it, messageResId = R.string.infinity_high_level_add_name_already_exists, duration = Snackbar.LENGTH_SHORT) }
        }
    }
}
