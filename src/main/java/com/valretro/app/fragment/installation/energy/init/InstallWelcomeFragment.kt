/*
 * Shows the first installation step for a device, a welcome screen whose image, title and body
 * come from a view model built from the device model. newInstance, or a restored state, must set
 * coordinatorMode, deviceModel and progress before onCreateView builds an InstallCoordinator from
 * them. initViews creates the view model from the shared progress layout's continue and back
 * streams, and initBehaviour, which needs that view model, sends a continue tap to the
 * coordinator's plug-in step along with the same device model. This fragment reuses a generic
 * progress-with-image layout rather than a layout of its own.
 */
package com.valretro.app.fragment.installation.energy.init

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.InstallCoordinator
import com.valretro.app.coordinator.installation.InstallCoordinatorModeEnumModel
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.init.InstallWelcomeViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class InstallWelcomeFragment : BaseFlowFragment<InstallWelcomeViewModel>() {

    // Runs onCancel on the coordinator only when invoked, so the coordinator must already have
    // been set in onCreateView.
    override val cancelMethod: (() -> Unit) = { this.coordinator.onCancel() }

    // Null is allowed and is handed to the coordinator as is.
    var serviceLocation: ServiceLocationModel? = null

    lateinit var coordinatorMode: InstallCoordinatorModeEnumModel

    lateinit var deviceModel: DeviceModel

    lateinit var coordinator: InstallWelcomeFragmentNavigationCoordinator

    companion object {
        val TAG: String
            get() = InstallWelcomeFragment.toString()

        fun newInstance(
                            deviceModel: DeviceModel,
                            progress: GenericProgressModel,
                            coordinatorMode: InstallCoordinatorModeEnumModel,
                            serviceLocation: ServiceLocationModel?): InstallWelcomeFragment {
            val fragment = InstallWelcomeFragment()
            fragment.coordinatorMode = coordinatorMode
            fragment.deviceModel = deviceModel
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The coordinator is rebuilt on each view creation and takes this fragment's progress
        // model.
        this.coordinator = InstallCoordinator(activity as BaseActivity, this.serviceLocation, coordinatorMode = this.coordinatorMode).apply {progressModel = this@InstallWelcomeFragment.progress}
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        // The view model is created after inflation because it needs the progress view's streams.
        this.viewModel = InstallWelcomeViewModel(this.deviceModel, general_fragment_progress_with_image_text_progress_view.observeContinueChanges, general_fragment_progress_with_image_text_progress_view.observeBackChanges)
        general_fragment_progress_with_image_text_image.setImageResource(this.viewModel.iconResId)
        context?.let {
            // The background colour is always FROGGEE's, whatever deviceModel is; with no attached
            // context, no colour is set.
            general_fragment_progress_with_image_text_image.setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor())) }
        general_fragment_progress_with_image_text_title.setText(this.viewModel.titleResId)
        general_fragment_progress_with_image_text_body.setText(this.viewModel.bodyResId)
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The safe call means that when the view model has no continue stream, continuing is never
        // wired up.
        this.viewModel.observeContinueChanges?.subscribe { this.coordinator.onGoToPlugIn(this.deviceModel)}
    }
}
