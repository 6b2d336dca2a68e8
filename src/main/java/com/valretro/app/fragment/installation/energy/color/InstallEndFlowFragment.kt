/*
 * Shows one screen of the light installation flow: an image, an optional title and body, an
 * activate button, and a progress view with a continue button. A view model built from the
 * fragment's status, device and state chooses what each of these shows. newInstance sets the
 * fields, and status, state, device and service location survive recreation through the generated
 * state saver. initBehaviour relies on initViews having already created the view model, which it
 * then connects to the progress view's back and continue streams. Continue leads to Wi-Fi
 * installation and the button leads to Wi-Fi activation, both through the coordinator.
 */
package com.valretro.app.fragment.installation.energy.color

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.color.InstallEndFlowViewModel
import com.valretro.app.viewmodel.installation.color.InstallLightStatusViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text_button.view.*

class InstallEndFlowFragment : BaseFlowFragment<InstallEndFlowViewModel>() {

    lateinit var status: InstallLightStatusViewModel

    lateinit var state: LightEmittingStateEnumModel

    lateinit var device: DeviceModel

    var serviceLocation: ServiceLocationModel? = null

    // This is not part of the saved state. Every use goes through a safe call, so while it is null
    // the cancel, continue and activate actions do nothing.
    var coordinator: InstallEndFlowFragmentNavigationCoordinator? = null

    companion object {
        val TAG: String
            get() = toString()

        /**
         * State defaults to INITIAL when the caller omits it. Progress goes into the base class
         * field that is later passed to the progress view.
         */
        fun newInstance(status: InstallLightStatusViewModel, state: LightEmittingStateEnumModel = LightEmittingStateEnumModel.INITIAL, progress: GenericProgressModel, device: DeviceModel, serviceLocation: ServiceLocationModel?, coordinator: InstallEndFlowFragmentNavigationCoordinator): InstallEndFlowFragment {
            return InstallEndFlowFragment().also {
                it.status = status
                it.state = state
                it.device = device
                it.serviceLocation = serviceLocation
                it.progress = progress
                it.coordinator = coordinator
            }
        }
    }

    // The elvis operator yields Unit when no coordinator is set, so the lambda always returns
    // Unit.
    override val cancelMethod = { coordinator?.onCancel() ?: Unit }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.general_fragment_progress_with_image_text_button, container, false)

    override fun initViews() {
        super.initViews()
        // The view model is built here rather than in newInstance because it needs the fragment's
        // context, which Fragment exposes only while attached.
        viewModel = InstallEndFlowViewModel(status, device, context, state)

        // Image
        view!!.general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)

        // Title
        viewModel.title?.let { view!!.general_fragment_progress_with_image_text_title.setText(it) }

        // Body text
        viewModel.body?.let { view!!.general_fragment_progress_with_image_text_body.setText(it) }

        // Activate button
        view!!.general_fragment_progress_with_image_text_btn.setText(viewModel.activateButtonResId)
        view!!.general_fragment_progress_with_image_text_btn.visibility = viewModel.activateButtonVisibility

        // Progress bar / Continue button
        view!!.general_fragment_progress_with_image_text_progress_view.setRightButtonVisibility(viewModel.continueButtonVisibility)
        view!!.general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.apply {
            // The view model takes over the progress view's back and continue streams, and the
            // continue subscription below reads the stream from the view model.
            observeBackChanges = view!!.general_fragment_progress_with_image_text_progress_view.observeBackChanges
            observeContinueChanges = view!!.general_fragment_progress_with_image_text_progress_view.observeContinueChanges
        }

        viewModel.observeContinueChanges?.subscribe { coordinator?.onGotoWifiInstallation() }

        // onGotoWifiActivation is called with no argument, so it receives the default null
        // macAddress.
        view!!.general_fragment_progress_with_image_text_btn.clicks().subscribe { coordinator?.onGotoWifiActivation() }
    }
}
