/*
 * Runs the naming step of adding a switch: the user types a name, a view model checks it, and
 * continue is allowed only while the name is valid. onCreateView builds the coordinator from the
 * host activity, using the switch and progress set by newInstance. initViews connects the text
 * field and the progress view's back and continue streams to the view model and sets the texts.
 * initBehaviour reacts to changes in validity and to continue, and it copies the view model's name
 * onto this fragment's switch before passing the switch to the category step.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.util.EmojiFilter
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchNameViewModel

class HomeControlAddValretroSwitchNameFragment :
	BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchNameNavigationCoordinator, HomeControlAddValretroSwitchNameViewModel>() {

	companion object {
		val TAG: String = HomeControlAddValretroSwitchNameFragment.toString()

		/**
		 * The switch and progress are set on the fragment before it is attached, for onCreateView
		 * and initViews to use.
		 */
		fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel): HomeControlAddValretroSwitchNameFragment {
			return HomeControlAddValretroSwitchNameFragment()
				.apply {
					this.valretroSwitch = valretroSwitch
					this.progress = progress
				}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// If the host activity is not a BaseActivity, this cast throws ClassCastException.
		val baseActivity = activity as BaseActivity
		coordinator = HomeControlAddValretroSwitchCoordinator(baseActivity)
			.apply {
				addValretroSwitch = valretroSwitch
				addValretroSwitchProgress = progress
			}
		return inflater.inflate(R.layout.general_fragment_progress_with_input, container, false)
	}

	override fun initViews() {
		super.initViews()

		val valretroSwitch = valretroSwitch
		val nameChanges = RxTextView.textChanges(requireView().findViewById(R.id.general_fragment_progress_with_input_edit_text))
		// Back and continue come from the progress view's own streams, not from raw button clicks.
		val backClicks = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
			.observeBackChanges
		val continueClicks = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view)
			.observeContinueChanges

		viewModel = HomeControlAddValretroSwitchNameViewModel(valretroSwitch, nameChanges, continueClicks, backClicks)

		// Assigning filters replaces any input filters set in the layout, so EmojiFilter is the
		// only filter on the field.
		requireView().findViewById<TextInputEditText>(R.id.general_fragment_progress_with_input_edit_text).filters = arrayOf(EmojiFilter())
		requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_title).setText(viewModel.titleResId)
		requireView().findViewById<TextView>(R.id.general_fragment_progress_with_input_body).setText(viewModel.bodyResId)
		requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).hint = getString(viewModel.hintResId)
		// Continue stays disabled until the view model first reports a valid name.
		requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = false // Default false

		requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_input_progress_view).updateWithGenericProgressViewContent(progress)
	}

	override fun initBehaviour() {
		super.initBehaviour()

		// Each validity value sets the error text, shows the error only when the name is invalid
		// and enables continue only when it is valid. For example, false shows the error and
		// disables the button, and true hides the error and enables the button.
		viewModel.observeIsValidPlugName.subscribe {
			requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).error = getString(viewModel.errorResId)
			requireView().findViewById<TextInputLayout>(R.id.general_fragment_progress_with_input_layout).isErrorEnabled = !it
			requireView().findViewById<Button>(R.id.generic_progress_view_button_right).isEnabled = it
		}

		viewModel.observeContinueChanges
			?.subscribe {
				// Copying the name from the view model's switch makes the switch passed to the
				// category step carry the entered name.
				valretroSwitch.name = viewModel.valretroSwitch.name
				coordinator.onGotoCategory(valretroSwitch)
			}
	}
}
