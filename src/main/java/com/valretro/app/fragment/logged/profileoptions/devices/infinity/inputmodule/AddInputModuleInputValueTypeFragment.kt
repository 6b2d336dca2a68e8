/*
 * Shows a step of the add-input flow where the user picks a value type for an input module channel
 * from all values of InputModuleInputValueTypeEnumModel. newInstance sets the progress, channel
 * and device before the fragment is shown. onCreateView then builds the coordinator from the
 * device, and initBehaviour wires a view model to the progress view's back and continue streams.
 * On continue, the chosen value is written into the channel and passed to the coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.inputmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.devices.inputmodule.AddInputModuleInputCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.inputmodule.InputModuleInputChannelModel
import com.valretro.app.model.install.inputmodule.InputModuleInputValueTypeEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class AddInputModuleInputValueTypeFragment :
    BaseConfigurationFlowFragment<InputModuleInputValueTypeEnumModel, AddInputModuleInputCoordinator>() {

	/**
	 * Set by newInstance and read by onCreateView to build the coordinator, so reading it before
	 * it is assigned throws.
	 */
	lateinit var device: DeviceModel
	lateinit var input: InputModuleInputChannelModel

	override var selected: InputModuleInputValueTypeEnumModel? = null
	override val showCancelButton: Boolean = true
	/**
	 * The lambda reads coordinator only when cancel fires, so it still works even though
	 * coordinator is assigned later, in onCreateView.
	 */
	override val cancelMethod: () -> Unit = {coordinator.onCancel()}
	override val cancelTextResId: Int = R.string.input_module_add_input_cancel_message

	companion object {
		val TAG: String = toString()
		fun newInstance(progress: GenericProgressModel, input: InputModuleInputChannelModel, device: DeviceModel) =
            AddInputModuleInputValueTypeFragment().also {
                it.progress = progress
                it.input = input
                it.device = device
            }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Needs an attached activity, since the !! throws otherwise, and needs device to be set
		// already.
		coordinator = AddInputModuleInputCoordinator(activity!! as BaseActivity, device).also {
			it.progressModel = progress
		}
		return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
	}

	override fun initBehaviour() {
		super.initBehaviour()
		// Needs the view created in onCreateView; the callback redraws the list through the
		// adapter.
		viewModel = BaseConfigurationViewModel(
			this.selected,
			{_ -> adapter.notifyDataSetChanged()},
			titleResId = R.string.input_module_add_input_value_type_title,
			values = InputModuleInputValueTypeEnumModel.allValues(),
			observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
			observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges)
		initViewModel()
		(viewModel as BaseConfigurationViewModel<*>).observeContinueChanges
			?.subscribe {
				// Copies the current selection onto the channel before the coordinator gets it, so
				// the coordinator sees the chosen value type.
				input.valueType = selected
				coordinator.didSelectValueType(input)
			}
	}

}
