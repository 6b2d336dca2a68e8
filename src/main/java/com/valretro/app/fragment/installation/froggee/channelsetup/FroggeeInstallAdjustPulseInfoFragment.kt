/*
 * Shows one channel setup step: an image, a title and a body text carrying the channel number,
 * above a progress view whose continue and back taps feed the view model. newInstance fills the
 * fields, onCreateView builds a FroggeeInstallChannelSetupCoordinator from them and gives it the
 * progress model, and initViews builds the view model from the progress view's tap streams and
 * fills the layout. initBehaviour then sends each continue tap to the coordinator with the current
 * channel. The fields must be set before the view is created, because the coordinator is built
 * from them.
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
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallAdjustPulseInfoViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallAdjustPulseInfoFragment : BaseFlowFragment<FroggeeInstallAdjustPulseInfoViewModel>() {
    override val showCancelButton = true
    // This reads coordinator only when the lambda runs, not when it is created, so cancel works as
    // long as onCreateView has run by then.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // This cast has no check, so the fragment must sit in a BaseActivity; the values passed
        // below come from newInstance or from restored state.
        val currentActivity = activity as BaseActivity
        coordinator = FroggeeInstallChannelSetupCoordinator(currentActivity,
            isUpdate,
            serviceLocation,
            froggeeModel)
        (coordinator as FroggeeInstallChannelSetupCoordinator).froggeeProgress = progress
        // Reassigns the coordinator's own values that were passed to its constructor
        (coordinator as FroggeeInstallChannelSetupCoordinator).serviceLocation =
            (coordinator as FroggeeInstallChannelSetupCoordinator).serviceLocation
        (coordinator as FroggeeInstallChannelSetupCoordinator).froggeeModel =
            (coordinator as FroggeeInstallChannelSetupCoordinator).froggeeModel

        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // The view model is built from the progress view's continue and back tap streams, so the
        // layout must already be inflated.
        viewModel = FroggeeInstallAdjustPulseInfoViewModel(
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            general_fragment_progress_with_image_text_progress_view.observeBackChanges)

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)
        // The body is set only when the channel and its number are non-null; otherwise the
        // layout's own text stays. The number fills the placeholder in the body string resource.
        channelSetup?.id?.number?.let {
            general_fragment_progress_with_image_text_body.text =
                String.format(this.getString(viewModel.bodyResId), it)
        }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // viewModel is assigned in initViews, so that must run first. If the stream is null, no
        // subscription is made and continue taps do nothing. channelSetup may be null and is
        // passed on unchanged.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnAdjustPulseInfo(
                channelSetup)
        }
    }

    companion object {
        val TAG = toString()
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallAdjustPulseInfoFragment {
            val fragment = FroggeeInstallAdjustPulseInfoFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    // This is set in onCreateView, and reading it before then throws.
    lateinit var coordinator: FroggeeInstallAdjustPulseInfoNavigationController
    lateinit var froggeeModel: FroggeeModel
    var channelSetup: FroggeeChannel? = null
    var serviceLocation: ServiceLocationModel? = null
    var isUpdate: Boolean = false
}
