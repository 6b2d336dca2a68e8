/*
 * Shows one channel-setup step with an image, a title, a body text carrying the channel number and
 * a progress view, and passes the continue tap to a navigation coordinator. The inputs are set by
 * newInstance or restored by the state saver, and onCreateView then reads them to build the
 * coordinator. initViews creates the view model from the progress view's continue and back
 * streams, and initBehaviour subscribes to continue, so those steps must run in that order.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallOpticalFastestDialViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallOpticalFastestDialFragment :
    BaseFlowFragment<FroggeeInstallOpticalFastestDialViewModel>() {

    // Built in onCreateView, so cancelMethod and the continue subscription work only once the view
    // exists.
    lateinit var coordinator: FroggeeInstallOpticalFastestDialNavigationController

    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    // Input
    var isUpdate: Boolean = false
    var channelSetup: FroggeeChannel? = null
    var serviceLocation: ServiceLocationModel? = null
    lateinit var froggeeModel: FroggeeModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // froggeeModel is lateinit, so the fragment must come from newInstance or a restore before
        // this runs; otherwise reading it throws.
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity = activity as BaseActivity,
            isUpdate = isUpdate,
            serviceLocation = serviceLocation,
            froggeeModel = froggeeModel,
        ).also {
            it.froggeeProgress = progress
            it.serviceLocation = it.serviceLocation
            it.froggeeModel = it.froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        viewModel = FroggeeInstallOpticalFastestDialViewModel(
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)

        // The body is filled only when both the channel and its id exist; for example, an id
        // number of 3 replaces the format placeholder in the body string, and otherwise the
        // layout's own text stays.
        channelSetup?.id?.let {
            general_fragment_progress_with_image_text_body.text =
                getString(viewModel.bodyResId).format(it.number)
        }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // observeContinueChanges may be null, and then taps never reach the coordinator; the
        // current channelSetup is passed on as it is, null included.
        viewModel.observeContinueChanges?.subscribe { coordinator.didTapNextOnOpticalFastestDial(channelSetup) }
    }

    companion object {
        val TAG: String = this.toString()
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean,
        ) = FroggeeInstallOpticalFastestDialFragment().also {
            // These are plain property assignments, not arguments, so they are lost on recreation
            // unless the state saver restores them.
            it.isUpdate = isUpdate
            it.channelSetup = channelSetup
            it.froggeeModel = froggeeModel
            it.serviceLocation = serviceLocation
            it.progress = progress
        }
    }
}
