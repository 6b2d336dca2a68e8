/*
 * Final add-switch step. It shows a title, body, image and background chosen by a view model built
 * from the switch and the progress view's right and left button clicks. Each continue emission
 * sends a createValretroSwitch request through the shared API instance. Success calls the
 * coordinator's onFinish, and failure shows a snackbar while the view still exists. onCreateView
 * sets the coordinator, initViews creates the view model, and initBehaviour subscribes to it, so
 * the view model exists before the base class reads it.
 */
package com.valretro.app.fragment.logged.homecontrol.devices.installation.smappeeswitch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.logged.homecontrol.HomeControlAddValretroSwitchCoordinator
import com.valretro.app.model.homecontrol.PlugModel
import com.valretro.app.service.api.ValretroApi
import com.valretro.app.service.api.method.createValretroSwitch
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.homecontrol.devices.installation.smappeeswitch.HomeControlAddValretroSwitchFinishViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*
import kotlinx.android.synthetic.main.generic_progress_view.*

class HomeControlAddValretroSwitchFinishFragment :
        BaseHomeControlAddValretroSwitch<HomeControlAddValretroSwitchFinishNavigationCoordinator, HomeControlAddValretroSwitchFinishViewModel>() {

    // The Disposables returned by subscribe here are not kept, which the CheckResult lint check
    // would otherwise report.
    @SuppressLint("CheckResult")
    override fun initViews() {
        super.initViews()
        // cast(Any::class.java) turns the Unit click streams into Observable<Any> before they
        // reach the view model.
        viewModel = HomeControlAddValretroSwitchFinishViewModel(valretroSwitch,
                generic_progress_view_button_right.clicks().cast(Any::class.java),
                generic_progress_view_button_left.clicks().cast(Any::class.java))
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(viewModel.bodyResId)
        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_image.setBackgroundResource(viewModel.backgroundColorResId)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // A null stream means continue never sends a request.
        viewModel.observeContinueChanges
                ?.subscribe {
                    val api = ValretroApi.instance
                    // Each continue emission starts its own request. With no guard against one
                    // already pending, two quick emissions send two create calls.
                    api.createValretroSwitch(valretroSwitch).subscribe({
                        coordinator.onFinish()
                    }, { e: Throwable ->
                        this.view?.let { v -> showSnackBar(e, v, R.string.home_control_valretro_switch_finish_error, duration = -1) }
                    })
                }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is built from valretroSwitch and progress, so both must already be set by
        // newInstance or restored state.
        coordinator = HomeControlAddValretroSwitchCoordinator(activity as BaseActivity).apply {
            this.addValretroSwitch = this@HomeControlAddValretroSwitchFinishFragment.valretroSwitch
            this.addValretroSwitchProgress = this@HomeControlAddValretroSwitchFinishFragment.progress
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    companion object {

        /**
         * This is the companion's default toString, as with the other step's tag.
         */
        val TAG = HomeControlAddValretroSwitchFinishFragment.toString()

        /**
         * The assignment order does not matter. Both fields must be set before the fragment's view
         * is created.
         */
        fun newInstance(valretroSwitch: PlugModel, progress: GenericProgressModel):
                HomeControlAddValretroSwitchFinishFragment {
            val fragment = HomeControlAddValretroSwitchFinishFragment()
            fragment.progress = progress
            fragment.valretroSwitch = valretroSwitch
            return fragment
        }
    }
}
