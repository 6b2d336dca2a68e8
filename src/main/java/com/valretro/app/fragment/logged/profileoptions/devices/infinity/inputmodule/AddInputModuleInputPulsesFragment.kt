/*
 * Asks the user for the number of pulses per unit for an input-module input channel, as one step
 * of a progress-tracked add-input flow. onCreateView builds the coordinator from the device and
 * the progress model. initViews then builds the view model from the edit text's change stream and
 * the progress view's back and continue streams, and fills the title, body, hint and error text
 * with the unit's name. initBehaviour ties validity to the error state and the Continue button,
 * writes the parsed value into input, and hands it to the coordinator. input and device are
 * lateinit, so they must be set before the view is built.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.evernote.android.state.State
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule.AddInputModuleInputPulsesViewModel

class AddInputModuleInputPulsesFragment : BaseFlowFragment<AddInputModuleInputPulsesViewModel>() {

    companion object {
        val TAG = toString()

        fun newInstance(progress: GenericProgressModel, input: InputModuleInputChannelModel, device: DeviceModel): AddInputModuleInputPulsesFragment {
            return AddInputModuleInputPulsesFragment().apply {
                this.progress = progress
                this.input = input
                this.device = device
            }
        }
    }

    @State
    lateinit var input: InputModuleInputChannelModel

    @State
    lateinit var device: DeviceModel

    /**
     * Stays empty until initViews formats it; when the unit is null in the non-custom branch, the
     * error text stays empty.
     */
    var errorLabel: String = ""

    lateinit var coordinator: AddInputModuleInputPulsesFragmentNavigationCoordinator
    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message
    /**
     * The lambda reads coordinator only when it is called, so cancel works only after onCreateView
     * has assigned it.
     */
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = AddInputModuleInputCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = AddInputModuleInputPulsesViewModel(
                observeNameChanges = RxTextView.textChanges(requireView().findViewById(R.id.general_fragment_progress_with_input_edit_text)),
                observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeBackChanges,
                observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).observeContinueChanges)

        // Custom inputs use their own unit name; the other types use unit.label, and only when
        // both context and unit are non-null.
        if (input.type == InputModuleInputTypeEnumModel.CUSTOM) {
            context?.let {context ->
                requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).text = String.format(context.getString(viewModel.titleResId), input.customUnitName)
                requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).text = String.format(context.getString(viewModel.bodyResId), input.customUnitName)
                requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = String.format(context.getString(viewModel.hintResId), input.customUnitName)
                errorLabel = String.format(context.getString(viewModel.errorResId), input.customUnitName)
            }
        } else {
            safeLet(context, input.unit) {context, unit ->
                requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).text = String.format(context.getString(viewModel.titleResId), unit.label)
                requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).text = String.format(context.getString(viewModel.bodyResId), unit.label)
                requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = String.format(context.getString(viewModel.hintResId), unit.label)
                errorLabel = String.format(context.getString(viewModel.errorResId), unit.label)
            }
        }

        requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).apply {
            // Assigning a new array replaces any filters the field already had.
            filters = arrayOf(EmojiFilter())
            // Combining these flags gives a numeric keyboard that also allows a decimal point.
            inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
        }

        // Continue starts disabled and is enabled only once the validity stream emits true.
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)

        // Each emission sets the error text, but it only shows when the value is invalid; Continue
        // is enabled exactly when the value is valid.
        viewModel.observeIsValidName.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).apply {
                error = errorLabel
                isErrorEnabled = !isValid
            }
            requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).enableRightButton(isValid)
        }

        viewModel.observeContinueChanges?.subscribe {
            // The text is parsed as a Double; Continue is clickable only after the validity stream
            // has reported the value valid.
            input.pulsesPerUnit = requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).text.toString().toDouble()
            coordinator.didEnterPulses(input)
        }

        viewModel.observeBackChanges?.subscribe {
            // Back goes through the activity's normal back handling.
            activity?.onBackPressed()
        }
    }
}
