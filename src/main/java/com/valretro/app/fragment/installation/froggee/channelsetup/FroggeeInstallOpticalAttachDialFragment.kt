/*
 * Instruction step of the Froggee channel setup flow. It shows an image, a title and a body text
 * taken from its view model's resource ids, and fills the body with the channel's id number. The
 * fields are set by newInstance or the state saver. onCreateView builds the coordinator, initViews
 * creates the view model and fills the views, and initBehaviour forwards the channel to the
 * coordinator on continue.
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
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallOpticalAttachDialViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallOpticalAttachDialFragment : BaseFlowFragment<FroggeeInstallOpticalAttachDialViewModel>() {

    companion object {
        val TAG : String = FroggeeInstallOpticalAttachDialFragment.toString()

        fun newInstance(channelSetup: FroggeeChannel?, froggeeModel: FroggeeModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, isUpdate: Boolean) : FroggeeInstallOpticalAttachDialFragment {
            val fragment = FroggeeInstallOpticalAttachDialFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    var channelSetup: FroggeeChannel? = null
    lateinit var froggeeModel: FroggeeModel
    // This is typed as the navigation interface but filled with a
    // FroggeeInstallChannelSetupCoordinator, which must therefore implement it.
    lateinit var coordinator: FroggeeInstallOpticalAttachDialNavigationController

    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null

    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    // The coordinator is rebuilt on each view creation, so isUpdate, serviceLocation and
    // froggeeModel must be set first.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The location and model are re-assigned from the coordinator's own values
        coordinator = FroggeeInstallChannelSetupCoordinator(
                activity as BaseActivity,
                isUpdate,
                serviceLocation,
                froggeeModel
        ).apply {
            froggeeProgress = progress
            serviceLocation = serviceLocation
            froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    // initBehaviour subscribes through viewModel, so the view model has to be assigned here first.
    override fun initViews() {
        super.initViews()

        // Here the continue stream is passed before the back stream.
        viewModel = FroggeeInstallOpticalAttachDialViewModel(general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
                general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        // The body is only formatted when the channel and its id exist; otherwise the layout's own
        // text stays. For example, an id number of 2 fills the string's placeholder with 2.
        if (channelSetup != null && channelSetup?.id != null) {
            general_fragment_progress_with_image_text_body.text = String.format(getString(viewModel.bodyResId), channelSetup?.id?.number)
        }
        // Shows the step's position using the progress model supplied through newInstance.
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // The channel is forwarded unchanged, and may be null.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnOpticalAttachDial(channelSetup)
        }
    }
}
