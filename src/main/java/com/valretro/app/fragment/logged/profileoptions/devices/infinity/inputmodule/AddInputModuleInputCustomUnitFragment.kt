/*
 * Collects a custom unit name for an input-module input channel during the add-input flow.
 * newInstance sets progress, input and device, and the generated state saver restores device and
 * input. onCreateView builds the coordinator. initViews wires the view model to the edit text and
 * to the progress view's back and continue streams. initBehaviour subscribes to those streams, so
 * it needs the view model that initViews assigns.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputTypeEnumModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule.AddInputModuleInputCustomUnitViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class AddInputModuleInputCustomUnitFragment : BaseFlowFragment<AddInputModuleInputCustomUnitViewModel>() {

    companion object {
        val TAG: String = toString()

        /**
         * Sets the properties directly on the new fragment. device and input must be set here
         * because onCreateView and the state saver read them as lateinit values.
         */
        fun newInstance(progress: GenericProgressModel, input: InputModuleInputChannelModel, device: DeviceModel): AddInputModuleInputCustomUnitFragment {
            val fragment = AddInputModuleInputCustomUnitFragment()
            fragment.progress = progress
            fragment.input = input
            fragment.device = device
            return fragment
        }
    }

    //region Lateinit Variables
    @State
    lateinit var device: DeviceModel
    @State
    lateinit var input: InputModuleInputChannelModel

    // It is assigned only in onCreateView, so cancelMethod and the continue handler throw if they
    // run before the view is created.
    lateinit var coordinator: AddInputModuleInputCustomUnitFragmentNavigationCoordinator
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The cast throws if the host activity is null or not a BaseActivity. The fragment's
        // progress model is handed to the coordinator.
        coordinator = AddInputModuleInputCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }
    //endregion

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

    override fun initViews() {
        super.initViews()
        // Its inputs are the edit text's text changes and the progress view's back and continue
        // taps. The view model then supplies the name, the validity and the resource ids read
        // below.
        viewModel = AddInputModuleInputCustomUnitViewModel(
                general_fragment_progress_with_input_edit_text.textChanges(),
                general_fragment_progress_with_input_progress_view.observeBackChanges,
                general_fragment_progress_with_input_progress_view.observeContinueChanges)

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        // A null context leaves the hint null.
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)
        // Continue stays disabled until observeIsValidName emits true.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        viewModel.observeIsValidName.subscribe { isValidName ->
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            // The error text is set on every emission but only shows while the name is invalid;
            // the continue button follows the same flag.
            general_fragment_progress_with_input_layout.isErrorEnabled = !isValidName
            general_fragment_progress_with_input_progress_view.enableRightButton(isValidName)
        }

        // With ?. no handler is attached when the stream is null.
        viewModel.observeContinueChanges?.subscribe {
            // Only continue once a name has been entered
            viewModel.name?.let {
                // This mutates the same channel object passed to newInstance and then hands it to
                // the coordinator, so the caller's model also gets the CUSTOM type and the name.
                input.type = InputModuleInputTypeEnumModel.CUSTOM
                input.customUnitName = it
                coordinator.didEnterCustomUnit(input)
            }
        }
        viewModel.observeBackChanges?.subscribe {
            // Back taps are routed through the activity's normal back handling.
            activity?.onBackPressed()
        }
        //region Behaviour - Edit Text >> Emoji
        general_fragment_progress_with_input_edit_text.filters = arrayOf<InputFilter>(EmojiFilter())
        //endregion
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }
}
