/*
 * Shows an image, a title and a body naming the channel's number for the magnetic insert step of
 * Froggee channel setup, then forwards the channel to the coordinator when the progress view's
 * continue signal fires. newInstance fills the fields, onCreateView builds the coordinator from
 * them, initViews creates the view model and fills the layout, and initBehaviour subscribes to
 * continue. Because of this, initViews must have assigned viewModel before initBehaviour runs.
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
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallMagneticInsertViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallMagneticInsertFragment : BaseFlowFragment<FroggeeInstallMagneticInsertViewModel>() {

    var serviceLocation: ServiceLocationModel? = null
    var isUpdate = false
    // Must be set by newInstance or by state restore before onCreateView reads it, or
    // UninitializedPropertyAccessException is thrown.
    lateinit var froggeeModel: FroggeeModel
    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
    // Typed as the navigation interface; it holds the channel setup coordinator built in
    // onCreateView.
    lateinit var coordinator: FroggeeInstallMagneticInsertNavigationController
    var channelSetup: FroggeeChannel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Built anew with each view; a host that is not a BaseActivity makes the cast throw, and
        // the apply block gives the coordinator the shared progress model.
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity = activity as BaseActivity,
            isUpdate = isUpdate,
            serviceLocation = serviceLocation,
            froggeeModel = froggeeModel
        ).apply {
            this.froggeeProgress = progress
            this.serviceLocation = serviceLocation
            this.froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        viewModel = FroggeeInstallMagneticInsertViewModel(
            froggeeChannel = channelSetup,
            observeContinueChanges = general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            observeBackChanges = general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        // When channelSetup or its id is null, the body keeps the layout's own text; otherwise the
        // id number fills the body string's format placeholder, so a number of 2 shows as 2 where
        // the placeholder was.
        channelSetup?.id?.let { identity ->
            general_fragment_progress_with_image_text_body.text =
                getString(viewModel.bodyResId).format(identity.number)
        }
        // Draws the same progress model the coordinator received.
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        viewModel.observeContinueChanges?.subscribe {
            // channelSetup must be non-null by the time continue fires, since the !! throws on
            // null.
            coordinator.didTapNextOnMagneticInsert(channelSetup = channelSetup!!)
        }
    }

    companion object {

        val TAG: String = toString()

        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallMagneticInsertFragment {
            val fragment = FroggeeInstallMagneticInsertFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }
}
