/*
 * Runs the learn step of adding a switch. The step shows a title, a body and a question with a
 * toggle, and passes the toggle and the progress view's back and continue buttons to a view model.
 * onCreateView builds the navigation coordinator from the host activity and gives it the switch
 * and progress set by newInstance. initViews creates the view model and fills in the texts.
 * initBehaviour sends each continue event to the finish step, and it must run after initViews
 * because the view model is created there.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchLearnViewModel

class HomeControlAddValretroSwitchLearnFragment :
	BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchLearnNavigationCoordinator, HomeControlAddValretroSwitchLearnViewModel>() {

	companion object {
		val TAG: String = HomeControlAddValretroSwitchLearnFragment.toString()

		/**
		 * The switch and progress are set on the fragment before it is attached, so onCreateView
		 * and initViews can pass them on.
		 */
		fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel): HomeControlAddValretroSwitchLearnFragment {
			return HomeControlAddValretroSwitchLearnFragment()
				.apply {
					this.valretroSwitch = valretroSwitch
					this.progress = progress
				}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)

		// If the host activity is not a BaseActivity, this cast throws ClassCastException.
		val baseActivity = activity as BaseActivity
		// The coordinator gets the same switch and progress objects that this fragment holds.
		coordinator = HomeControlAddValretroSwitchCoordinator(baseActivity)
			.apply {
				addValretroSwitch = valretroSwitch
				addValretroSwitchProgress = progress
			}

		return inflater.inflate(R.layout.general_fragment_progress_with_switch, container, false)
	}

	override fun initViews() {
		super.initViews()

		val valretroSwitch = valretroSwitch
		// The view model receives the toggle's checked-state changes as its learn input, not its
		// clicks.
		val switchLearnClick = RxCompoundButton.checkedChanges(requireView().findViewById(R.id.general_fragment_progress_with_switch_learn))
		val backClicks = RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_left))
		val continueClicks = RxView.clicks(requireView().findViewById(R.id.generic_progress_view_button_right))
		viewModel = HomeControlAddValretroSwitchLearnViewModel(valretroSwitch, switchLearnClick, continueClicks, backClicks)
		requireView().findViewById<TextView>(R.id.general_fragment_progress_with_switch_title).setText(viewModel.titleResId)
		requireView().findViewById<TextView>(R.id.general_fragment_progress_with_switch_body).setText(viewModel.bodyResId)
		requireView().findViewById<TextView>(R.id.general_fragment_progress_with_switch_question).setText(viewModel.questionResId)
		requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_switch_progress_view).updateWithGenericProgressViewContent(progress)
	}

	override fun initBehaviour() {
		super.initBehaviour()

		// If the view model exposes no continue stream, nothing is subscribed; otherwise every
		// continue event calls onGotoFinish with this fragment's switch.
		viewModel.observeContinueChanges
			?.subscribe { coordinator.onGotoFinish(valretroSwitch) }
	}
}
