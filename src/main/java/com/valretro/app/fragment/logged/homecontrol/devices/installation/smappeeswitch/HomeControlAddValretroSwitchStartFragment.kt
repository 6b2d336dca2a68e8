/*
 * Shows the first step of adding a switch: a screen with a title, body text, image and progress
 * bar, whose right button moves on to naming the switch. newInstance stores the switch and the
 * progress model. onCreateView hands both to a new HomeControlAddValretroSwitchCoordinator before
 * it inflates the layout. initViews builds the view model from the two button click streams and
 * fills the views from its resource ids, and initBehaviour routes continue clicks to the
 * coordinator.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchStartViewModel

import io.reactivex.Observable

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.view.*

class HomeControlAddValretroSwitchStartFragment :
    BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchStartNavigationCoordinator, HomeControlAddValretroSwitchStartViewModel>() {

    companion object {
        /**
         * The class name here refers to the companion object, so the tag is the result of that
         * object's toString().
         */
        val TAG: String = HomeControlAddValretroSwitchStartFragment.toString()

        fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel) =
            HomeControlAddValretroSwitchStartFragment().apply {
                this.progress = progress
                this.valretroSwitch = valretroSwitch
            }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is given the switch and progress that newInstance stored on this
        // fragment.
        coordinator = HomeControlAddValretroSwitchCoordinator(activity as BaseActivity).apply {
            addValretroSwitch = valretroSwitch
            addValretroSwitchProgress = progress
        }

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    @Suppress("UNCHECKED_CAST")
    override fun initViews() {
        super.initViews()

        // view!! depends on onCreateView having returned the inflated layout, and it throws if
        // there is no view yet; clicks() yields Observable<Unit>, and the unchecked cast to
        // Observable<Any> is what the annotation silences.
        viewModel = HomeControlAddValretroSwitchStartViewModel(
            valretroSwitch = valretroSwitch,
            observeContinueChanges = view!!.findViewById<Button>(R.id.generic_progress_view_button_right).clicks() as Observable<Any>,
            observeBackChanges = view!!.findViewById<Button>(R.id.generic_progress_view_button_left).clicks() as Observable<Any>
        )

        view!!.general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        view!!.general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        view!!.general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        view!!.general_fragment_progress_with_image_text_image.setBackgroundResource(viewModel.backgroundColorResId)

        view!!.general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // viewModel is assigned in initViews, so this relies on initViews having run first; each
        // right-button click calls onGotoName.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onGotoName()
        }
    }
}
