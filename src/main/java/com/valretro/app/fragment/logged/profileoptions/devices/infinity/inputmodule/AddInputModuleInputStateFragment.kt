/*
 * Flow step where the user names the on and off states of an input-module channel. newInstance
 * hands over the channel, device and progress, and onCreateView builds the coordinator from the
 * device. initViews then feeds the two text fields and the progress view's back and continue
 * streams into a view model. Validity streams toggle each field's error and the continue button.
 * On continue, the typed names are written into the channel and passed to the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.safeLet
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule.AddInputModuleInputStateViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_input_input.*

class AddInputModuleInputStateFragment : BaseFlowFragment<AddInputModuleInputStateViewModel>() {

    override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    // Assigned in onCreateView, so cancelMethod and the continue handler depend on the view having
    // been created.
    lateinit var coordinator: AddInputModuleInputStateFragmentNavigationCoordinator
    lateinit var input: InputModuleInputChannelModel
    // Read in onCreateView to build the coordinator, so newInstance or state restore must set it
    // before the view is created.
    lateinit var device: DeviceModel

    companion object {
        val TAG = toString()
        /**
         * Fields are set directly instead of through arguments; the generated state saver persists
         * device and input across recreation.
         */
        fun newInstance(input: InputModuleInputChannelModel, progress: GenericProgressModel, device: DeviceModel): AddInputModuleInputStateFragment {
            val fragment = AddInputModuleInputStateFragment()
            fragment.progress = progress
            fragment.input = input
            fragment.device = device
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Assumes the host activity is a BaseActivity and shares this step's progress model with
        // the coordinator.
        coordinator = AddInputModuleInputCoordinator(activity as BaseActivity, device).apply {
            progressModel = progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_input_input, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The first field feeds the on-state name and the second the off-state name, matching the
        // on and off hints set below.
        viewModel = AddInputModuleInputStateViewModel(general_fragment_progress_with_input_input_edit_text_1.textChanges(), general_fragment_progress_with_input_input_edit_text_2.textChanges(), general_fragment_progress_with_input_input_progress_view.observeBackChanges, general_fragment_progress_with_input_input_progress_view.observeContinueChanges)

        general_fragment_progress_with_input_input_title.setText(viewModel.titleResId)
        general_fragment_progress_with_input_input_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_input_input_layout_1.hint = getContext()?.getString(viewModel.hintOnResId)
        general_fragment_progress_with_input_input_layout_2.hint = getContext()?.getString(viewModel.hintOffResId)
        general_fragment_progress_with_input_input_edit_text_1.setFilters(arrayOf(EmojiFilter()))
        general_fragment_progress_with_input_input_edit_text_2.setFilters(arrayOf(EmojiFilter()))

        // Continue stays disabled until observeIsValid emits true.
        general_fragment_progress_with_input_input_progress_view.enableRightButton(false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        general_fragment_progress_with_input_input_progress_view.updateWithGenericProgressViewContent(progress)

        viewModel.observeIsValidOnState
                .subscribe {
                    // The error text is set on every emission, but it is shown only when the state
                    // is invalid, via isErrorEnabled.
                    general_fragment_progress_with_input_input_layout_1.error = getString(viewModel.errorResId)
                    general_fragment_progress_with_input_input_layout_1.isErrorEnabled = !it
                }

        viewModel.observeIsValidOffState
                .subscribe {
                    general_fragment_progress_with_input_input_layout_2.error = getString(viewModel.errorResId)
                    general_fragment_progress_with_input_input_layout_2.isErrorEnabled = !it
                }

        viewModel.observeIsValid
                .subscribe {
                    general_fragment_progress_with_input_input_progress_view.enableRightButton(it)
                }

        // The channel is changed in place with both names before being handed to the coordinator.
        viewModel.observeContinueChanges?.subscribe {
            safeLet(viewModel.onState, viewModel.offState) { onState, offState ->
                input.customStateTextOn = onState
                input.customStateTextOff = offState
                coordinator.didEnterStateNames(input = input)
            }
        }

        // Back is delegated to the activity's normal back handling instead of going through the
        // coordinator.
        viewModel.observeBackChanges?.subscribe {
            activity?.onBackPressed()
        }
    }
}
