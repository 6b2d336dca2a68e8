/*
 * Lets the user name the on and off states of one output-module output and stores them on the
 * control being configured. The fragment is built through newInstance with a progress model,
 * device and control. onCreateView creates the coordinator and takes the output from the control's
 * first channel. initViews feeds both text fields and the progress view's continue and back
 * streams into the view model, and initBehaviour subscribes to its streams. On continue, two named
 * configurations with per-channel states replace the control's configurations, and the coordinator
 * is told to move on.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleChannelState
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.model.install.outputmodule.OutputModuleTypeEnumModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleOutputStatesSingleViewModel

class AddOutputModuleOutputStatesSingleFragment : BaseFlowFragment<AddOutputModuleOutputStatesSingleViewModel>() {

    /**
     * Assigned in onCreateView, not from outside, so it is only usable once the view has been
     * created.
     */
    lateinit var coordinator: AddOutputModuleOutputStatesSingleFragmentNavigationCoordinator

    /**
     * Both lateinit fields are set by newInstance or by the state saver; reading either before
     * that throws UninitializedPropertyAccessException.
     */
    lateinit var device: DeviceModel
    lateinit var control: OutputModuleControlModel

    private var linearLayoutManager: LinearLayoutManager? = null
    private var adapter = GeneralCardAdapter()
    /**
     * Decides both the hint text and which channel slot carries the on or off state when continue
     * is pressed.
     */
    var output: OutputModuleTypeEnumModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The coordinator shares this fragment's progress model, so both work on the same step
        // progress.
        coordinator = AddOutputModuleCoordinator(activity as BaseActivity).apply {
            progressModel = progress
        }

        // Retrieve the output from the channels of the control
        output = control.channels?.first()

        return inflater.inflate(R.layout.fragment_add_output_module_states_single, container, false)
    }

    override fun initViews() {
        super.initViews()

        // Assigning filters replaces any input filters set in the layout, so EmojiFilter becomes
        // the only one on each field.
        requireView().findViewById<TextInputEditText>(R.id.fragment_add_output_module_states_edit_text_1).filters = arrayOf(EmojiFilter())
        requireView().findViewById<TextInputEditText>(R.id.fragment_add_output_module_states_edit_text_2).filters = arrayOf(EmojiFilter())

        // Init
        viewModel = AddOutputModuleOutputStatesSingleViewModel(
            RxTextView.textChanges(requireView().findViewById(R.id.fragment_add_output_module_states_edit_text_1)),
            RxTextView.textChanges(requireView().findViewById(R.id.fragment_add_output_module_states_edit_text_2)),
            requireView().findViewById<GenericProgressView>(R.id.fragment_add_output_module_states_progress_view).observeContinueChanges,
            requireView().findViewById<GenericProgressView>(R.id.fragment_add_output_module_states_progress_view).observeBackChanges
        )

        // Title
        requireView().findViewById<TextView>(R.id.fragment_add_output_module_states_title).setText(viewModel.titleResId)

        // Body
        requireView().findViewById<TextView>(R.id.fragment_add_output_module_states_body).setText(viewModel.bodyResId)

        // Hint
        context?.let {
            // The hint resource is a format string filled with the output id; if output is null,
            // the safe call gives null and toString() turns it into the text "null".
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_1).hint = String.format(it.getString(viewModel.hintOnResId), output?.id.toString())
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_2).hint = String.format(it.getString(viewModel.hintOffResId), output?.id.toString())
        }

        // Disable continue button
        requireView().findViewById<GenericProgressView>(R.id.fragment_add_output_module_states_progress_view).enableRightButton(false)
    }

    /**
     * Everything here reads viewModel, so it needs the instance assigned in initViews to exist
     * first.
     */
    override fun initBehaviour() {
        super.initBehaviour()

        // Progress view
        requireView().findViewById<GenericProgressView>(R.id.fragment_add_output_module_states_progress_view).updateWithGenericProgressViewContent(progress)

        // Validate
        viewModel.observeIsValidOnState.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_1).error = getString(viewModel.errorResId)
            // The error text is set on every emission, but it only shows while isErrorEnabled is
            // true, that is, while the on-state field is invalid.
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_1).isErrorEnabled = !isValid
        }
        viewModel.observeIsValidOffState.subscribe { isValid ->
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_2).error = getString(viewModel.errorResId)
            // Same as the on-state field, but driven by the off-state validity stream.
            requireView().findViewById<TextInputLayout>(R.id.fragment_add_output_module_states_layout_2).isErrorEnabled = !isValid
        }
        // The continue button starts disabled in initViews and is enabled only when this combined
        // validity stream emits true.
        viewModel.observeIsValid.subscribe { isValid -> requireView().findViewById<GenericProgressView>(R.id.fragment_add_output_module_states_progress_view).enableRightButton(isValid) }

        // Buttons
        viewModel.observeContinueChanges?.subscribe {
            // Always holds exactly two entries, on first and off second.
            val configuration = mutableListOf<OutputModuleConfigurationModel>()

            // Channel states per output; an unknown output gets no channel states
            val onChannels = when (output) {
                OutputModuleTypeEnumModel.OUTPUT_1 -> arrayOf(OutputModuleChannelState.ON, OutputModuleChannelState.NOT_INCLUDED)
                OutputModuleTypeEnumModel.OUTPUT_2 -> arrayOf(OutputModuleChannelState.NOT_INCLUDED, OutputModuleChannelState.ON)
                else -> arrayOf<OutputModuleChannelState>()
            }
            val offChannels = when (output) {
                OutputModuleTypeEnumModel.OUTPUT_1 -> arrayOf(OutputModuleChannelState.OFF, OutputModuleChannelState.NOT_INCLUDED)
                OutputModuleTypeEnumModel.OUTPUT_2 -> arrayOf(OutputModuleChannelState.NOT_INCLUDED, OutputModuleChannelState.OFF)
                else -> arrayOf<OutputModuleChannelState>()
            }

            configuration.add(OutputModuleConfigurationModel(name = viewModel.onState, channelStates = onChannels))
            // Both configurations use the same output; only the name and the ON or OFF value in
            // its slot differ.
            configuration.add(OutputModuleConfigurationModel(name = viewModel.offState, channelStates = offChannels))

            // Add the configuration
            control.configurations = configuration

            // Assigning configurations above replaces the list rather than appending, so pressing
            // continue again doesn't duplicate entries before the coordinator gets the updated
            // control.
            coordinator.didEnteredOutputStates(device, control)
        }
    }

    // ----------------------------
    // Interface
    // ----------------------------
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    override val cancelTextResId: Int = R.string.output_module_add_cancel_message

    // ---------------------------------------
    // Companion
    // ---------------------------------------
    companion object {
        val TAG: String = AddOutputModuleOutputStatesSingleFragment.toString()

        /**
         * Use this instead of the constructor, because onCreateView reads control and the
         * coordinator setup reads progress, and both must already be set.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, control: OutputModuleControlModel): AddOutputModuleOutputStatesSingleFragment {
            return AddOutputModuleOutputStatesSingleFragment().apply {
                this.progress = progress
                this.device = device
                this.control = control
            }
        }
    }
}
