/*
 * Shows one step of a progress flow where the user names an input of a device's input module, then
 * hands the result to a coordinator. onCreateView builds the coordinator from the host activity
 * and the device, and gives it the fragment's progress model. initViews feeds the text field and
 * the progress view's back and continue taps into the view model, and initBehaviour subscribes to
 * the view model's streams. initBehaviour reads viewModel, which only initViews assigns, so
 * initViews has to run first. On continue, inputId and the current name become an
 * InputModuleInputChannelModel that is passed to didEnterInputName.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule.AddInputModuleInputNameViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input.*

class AddInputModuleInputNameFragment :
    BaseFlowFragment<AddInputModuleInputNameViewModel>() {

    // Assigned only in onCreateView; cancelMethod dereferences it, so a cancel before the view
    // exists throws UninitializedPropertyAccessException.
    lateinit var coordinator: AddInputModuleInputNameFragmentNavigationCoordinator

    // Set by newInstance and kept as state; it goes unchanged into the channel model on continue.
    @State var inputId: Int? = null

    // Must be set by newInstance or restored from state before onCreateView reads it, or the
    // lateinit access throws.
    @State lateinit var device: DeviceModel

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    @StringRes override val cancelTextResId = R.string.input_module_add_input_cancel_message

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        coordinator = AddInputModuleInputCoordinator(activity as BaseActivity, device).apply {
            // The qualified this is needed because inside apply a plain this is the coordinator;
            // the fragment and the coordinator then share one progress model.
            this.progressModel = this@AddInputModuleInputNameFragment.progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = AddInputModuleInputNameViewModel(
            general_fragment_progress_with_input_edit_text.textChanges(),
            general_fragment_progress_with_input_progress_view.observeBackChanges,
            general_fragment_progress_with_input_progress_view.observeContinueChanges
        )

        general_fragment_progress_with_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_layout.hint = context?.getString(viewModel.hintResId)

        // Continue stays disabled until observeIsValidName emits true.
        general_fragment_progress_with_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_progress_view.updateWithGenericProgressViewContent(progress)

        viewModel.observeIsValidName.subscribe {
            // The error text is set on every emission; isErrorEnabled alone decides whether it
            // shows, so a valid name hides it.
            general_fragment_progress_with_input_layout.error = getString(viewModel.errorResId)
            general_fragment_progress_with_input_layout.isErrorEnabled = !it
            general_fragment_progress_with_input_progress_view.enableRightButton(it)
        }

        viewModel.observeContinueChanges?.subscribe {
            // A null name makes the continue tap do nothing.
            viewModel.name?.let { name ->
                val input = InputModuleInputChannelModel(inputId, name)

                coordinator.didEnterInputName(input)
            }
        }

        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }

        // Prevent emoji input in the name field
        general_fragment_progress_with_input_edit_text.filters = arrayOf(EmojiFilter())

        // Set after the filter is installed, so the restored name also passes through EmojiFilter
        // before it reaches the view model through textChanges.
        general_fragment_progress_with_input_edit_text.setText(viewModel.name)
    }

    companion object {
        val TAG = toString()

        fun newInstance(inputId: Int, progress: GenericProgressModel, device: DeviceModel): AddInputModuleInputNameFragment {
            return AddInputModuleInputNameFragment().apply {
                this.progress = progress
                this.inputId = inputId
                this.device = device
            }
        }
    }
}
