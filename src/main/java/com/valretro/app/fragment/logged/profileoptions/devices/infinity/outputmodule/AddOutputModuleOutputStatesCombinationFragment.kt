/*
 * Collects one user-entered label for each of the four on/off combinations of two output channels
 * and turns them into configurations on the control. It then passes the device and control to a
 * coordinator. onCreateView builds the coordinator and inflates the layout. initViews feeds the
 * four text fields and the progress view's buttons into a new view model. initBehaviour subscribes
 * to that view model's validation and continue streams, so it must run after initViews has
 * assigned viewModel. Instances should come from newInstance, because device and control are
 * lateinit and are set only there or by state restore.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.outputmodule

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.evernote.android.state.State
import com.jakewharton.rxbinding3.widget.textChanges
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.coordinator.logged.devices.outputmodule.AddOutputModuleCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.install.outputmodule.OutputModuleChannelState
import com.valretro.app.model.install.outputmodule.OutputModuleConfigurationModel
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule.AddOutputModuleOutputStatesCombinationViewModel
import kotlinx.android.synthetic.main.fragment_add_output_module_states_combination.*

class AddOutputModuleOutputStatesCombinationFragment : BaseFlowFragment<AddOutputModuleOutputStatesCombinationViewModel>() {

	// The lambda reads coordinator only when invoked, so cancelling before onCreateView has
	// assigned it would throw an uninitialized-property error.
	override val cancelMethod: (() -> Unit)? = { coordinator.onCancel() }
	@StringRes
	override val cancelTextResId: Int = R.string.output_module_add_cancel_message
	// This is assigned in onCreateView to an AddOutputModuleCoordinator that carries this
	// fragment's progress.
	lateinit var coordinator: AddOutputModuleOutputStatesCombinationFragmentNavigationCoordinator
	// @State lets the state-saving library keep device and control across recreation; newInstance
	// fills them the first time.
	@State
	lateinit var device: DeviceModel
	@State
	lateinit var control: OutputModuleControlModel
	private var linearLayoutManager: LinearLayoutManager? = null
	private var adapter = GeneralCardAdapter()

	companion object {
		val TAG: String = AddOutputModuleOutputStatesCombinationFragment.toString()

		fun newInstance(progress: GenericProgressModel, device: DeviceModel, control: OutputModuleControlModel) : AddOutputModuleOutputStatesCombinationFragment {
			val outputModuleFragment = AddOutputModuleOutputStatesCombinationFragment()
			outputModuleFragment.progress = progress
			outputModuleFragment.device = device
			outputModuleFragment.control = control
			return outputModuleFragment
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The cast throws if the hosting activity is not a BaseActivity.
		coordinator = AddOutputModuleCoordinator(activity as BaseActivity).apply {
			progressModel = progress
		}
		return inflater.inflate(R.layout.fragment_add_output_module_states_combination, container, false)
	}

	@SuppressLint("CheckResult")
	override fun initViews() {
		super.initViews()

		// Assigning a new array replaces any input filters the layout gave these fields, leaving
		// only the emoji filter.
		fragment_add_output_module_states_edit_text_1.filters = arrayOf(EmojiFilter())
		fragment_add_output_module_states_edit_text_2.filters = arrayOf(EmojiFilter())
		fragment_add_output_module_states_edit_text_3.filters = arrayOf(EmojiFilter())
		fragment_add_output_module_states_edit_text_4.filters = arrayOf(EmojiFilter())

		// Fields 1 to 4 map to on-on, on-off, off-on and off-off, and this order must match the
		// view model constructor's parameter order.
		val onOnResponse = fragment_add_output_module_states_edit_text_1.textChanges()
		val onOffResponse = fragment_add_output_module_states_edit_text_2.textChanges()
		val offOnResponse = fragment_add_output_module_states_edit_text_3.textChanges()
		val offOffResponse = fragment_add_output_module_states_edit_text_4.textChanges()
		val continueButton = fragment_add_output_module_states_progress_view.observeContinueChanges
		val backButton = fragment_add_output_module_states_progress_view.observeBackChanges
		viewModel = AddOutputModuleOutputStatesCombinationViewModel(onOnResponse, onOffResponse, offOnResponse, offOffResponse, continueButton, backButton)

		fragment_add_output_module_states_title.setText(viewModel.titleResId)
		fragment_add_output_module_states_body.setText(viewModel.bodyResId)
		fragment_add_output_module_states_layout_1.hint = context?.getString(viewModel.hintOnOnResId)
		fragment_add_output_module_states_layout_2.hint = context?.getString(viewModel.hintOnOffResId)
		fragment_add_output_module_states_layout_3.hint = context?.getString(viewModel.hintOffOnResId)
		fragment_add_output_module_states_layout_4.hint = context?.getString(viewModel.hintOffOffResId)
		// Continue starts disabled and is re-enabled only when observeIsValid emits true.
		fragment_add_output_module_states_progress_view.enableRightButton(false)
	}

	@SuppressLint("CheckResult")
	override fun initBehaviour() {
		super.initBehaviour()

		fragment_add_output_module_states_progress_view.updateWithGenericProgressViewContent(progress)

		// The error text is set on every emission; only isErrorEnabled decides whether it shows,
		// so a valid field (true) hides it.
		viewModel.observeIsValidOnOnState.subscribe {
			fragment_add_output_module_states_layout_1.error = getString(viewModel.errorResId)
			fragment_add_output_module_states_layout_1.isErrorEnabled = !it
		}
		viewModel.observeIsValidOnOffState.subscribe {
			fragment_add_output_module_states_layout_2.error = getString(viewModel.errorResId)
			fragment_add_output_module_states_layout_2.isErrorEnabled = !it
		}
		viewModel.observeIsValidOffOnState.subscribe {
			fragment_add_output_module_states_layout_3.error = getString(viewModel.errorResId)
			fragment_add_output_module_states_layout_3.isErrorEnabled = !it
		}
		viewModel.observeIsValidOffOffState.subscribe{
			fragment_add_output_module_states_layout_4.error = getString(viewModel.errorResId)
			fragment_add_output_module_states_layout_4.isErrorEnabled = !it
		}
		viewModel.observeIsValid.subscribe {
			fragment_add_output_module_states_progress_view.enableRightButton(it)
		}
		// Because the stream is nullable, a null value means nothing is subscribed and pressing
		// continue does nothing.
		viewModel.observeContinueChanges?.subscribe {

			// One configuration per combination of the two channel states
			val configurations = arrayListOf<OutputModuleConfigurationModel>()
			// The channel array lists the first channel's state, then the second's. For example,
			// the text from field 2 becomes the configuration for ON, OFF.
			configurations.add(OutputModuleConfigurationModel(null, viewModel.onOnState, arrayOf(OutputModuleChannelState.ON, OutputModuleChannelState.ON), null))
			configurations.add(OutputModuleConfigurationModel(null, viewModel.onOffState, arrayOf(OutputModuleChannelState.ON, OutputModuleChannelState.OFF), null))
			configurations.add(OutputModuleConfigurationModel(null, viewModel.offOnState, arrayOf(OutputModuleChannelState.OFF, OutputModuleChannelState.ON), null))
			configurations.add(OutputModuleConfigurationModel(null, viewModel.offOffState, arrayOf(OutputModuleChannelState.OFF, OutputModuleChannelState.OFF), null))
			// This replaces any configurations the control already held with exactly these four,
			// in fixed order.
			this.control.configurations = configurations

			// The coordinator receives the same control instance, now carrying the new
			// configurations.
			coordinator.didEnteredOutputStates(device, this.control)
		}
	}
}
