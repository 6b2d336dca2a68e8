/*
 * Collects a name for an output module control as one step of a multi-step add flow, showing a
 * title, body, input hint and progress bar. newInstance supplies progress, device and control, and
 * onCreateView creates the coordinator. initViews builds the view model from the text field's
 * changes and the progress view's back and continue streams. initBehaviour relies on that view
 * model: validity drives the error and continue button, continue stores the name on the control
 * and passes it on, and back defers to the activity.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleOutputNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class AddOutputModuleOutputNameFragment: BaseFlowFragment<AddOutputModuleOutputNameViewModel>() {

    companion object {
        val TAG = toString()

        /**
         * Sets properties directly on the instance rather than through arguments, so after
         * recreation device and control come back only through this fragment's state saver.
         */
        fun newInstance(progress: GenericProgressModel, device: DeviceModel, control: OutputModuleControlModel): AddOutputModuleOutputNameFragment {
            val fragment = AddOutputModuleOutputNameFragment()
            fragment.progress = progress
            fragment.device = device
            fragment.control = control
            return fragment
        }
    }

    // Assigned in onCreateView; cancelMethod reads it lazily, so a cancel before onCreateView
    // would throw because the property is still uninitialized.
    lateinit var coordinator: AddOutputModuleOutputNameFragmentNavigationCoordinator
    lateinit var device: DeviceModel
    lateinit var control: OutputModuleControlModel

    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val cancelTextResId = R.string.output_module_add_cancel_message

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Casts the host activity to BaseActivity and gives the coordinator the same progress
        // model this step displays.
        coordinator = AddOutputModuleCoordinator(activity as BaseActivity).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = AddOutputModuleOutputNameViewModel(control,
                general_fragment_progress_with_input_edit_text.textChanges(),
                general_fragment_progress_with_input_progress_view.observeBackChanges,
                general_fragment_progress_with_input_progress_view.observeContinueChanges)
        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)
        // Continue starts disabled and is enabled only by an emission from observeIsValidName.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)
        // On every emission the error text is set, but it is shown only when the name is invalid,
        // and continue is enabled only when it is valid.
        viewModel.observeIsValidName.subscribe {
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !it
            general_fragment_progress_with_input_progress_view.enableRightButton(it)
        }
        // If the view model holds no name, continue does nothing; otherwise the shared control
        // object is changed in place before the coordinator receives it.
        viewModel.observeContinueChanges?.subscribe {
            viewModel.name?.let {
                control.name = it
                coordinator.didEnterOutputName(device, control)
            }
        }
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }

        // Replaces any existing input filters with a single EmojiFilter.
        general_fragment_progress_with_input_edit_text.filters = Array<InputFilter>(1) { EmojiFilter() }
        // Setting the text after the filter and the subscriptions runs the prefilled name through
        // the filter and through the textChanges stream given to the view model.
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }
}
