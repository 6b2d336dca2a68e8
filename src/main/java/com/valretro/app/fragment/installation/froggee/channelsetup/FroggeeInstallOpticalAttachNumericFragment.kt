/*
 * Shows one step of the optical attach flow: an image, a title, a body that names the channel
 * number, and a progress bar with continue and back controls. newInstance sets the extras.
 * onCreateView builds the channel setup coordinator from them and inflates a shared layout.
 * initViews builds the view model from the progress view's continue and back streams and fills the
 * views, then initBehaviour forwards each continue tap to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallOpticalAttachNumericViewModel

class FroggeeInstallOpticalAttachNumericFragment :
    BaseFlowFragment<FroggeeInstallOpticalAttachNumericViewModel>() {

    companion object {

        val TAG = toString()

        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ) = FroggeeInstallOpticalAttachNumericFragment().apply {
            // The fields are set directly on the new instance instead of through arguments, so
            // recreation depends on the state saver to bring them back.
            this.channelSetup = channelSetup
            this.progress = progress
            this.serviceLocation = serviceLocation
            this.froggeeModel = froggeeModel
            this.isUpdate = isUpdate
        }
    }

    // Object
    lateinit var coordinator: FroggeeInstallOpticalAttachNumericNavigationController

    // Extras
    var channelSetup: FroggeeChannel? = null
    var serviceLocation: ServiceLocationModel? = null
    /**
     * This must be set by newInstance or restored by the state saver before onCreateView reads it;
     * otherwise accessing it throws.
     */
    lateinit var froggeeModel: FroggeeModel
    var isUpdate: Boolean = false

    // UI
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Coordinator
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

        // UI
        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    override val showCancelButton = true
    /**
     * The lambda reads coordinator only when it runs, so cancel works only after onCreateView has
     * set it.
     */
    override val cancelMethod = { coordinator.onCancel() }

    /**
     * This uses view!! throughout, so it must run after onCreateView has returned the inflated
     * layout.
     */
    override fun initViews() {
        super.initViews()

        // ViewModel
        viewModel = FroggeeInstallOpticalAttachNumericViewModel(
            view!!
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                .observeContinueChanges,
            view!!
                .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
                .observeBackChanges
        )

        // Image
        view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.imageResId)
        // The background colour is applied only while a context is available; without one, the
        // colour is not set.
        context?.let {
            view!!.findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
                .setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor()))
        }

        // Title
        view!!.findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title)
            .setText(viewModel.titleResId)

        // Body
        channelSetup?.let {
            // The body is filled only when both channelSetup and its id are non-null. For example,
            // a channel number of 2 is formatted into the body string's placeholder; otherwise the
            // layout's own body text stays.
            val channel = it.id
            channel?.let {
                view!!
                    .findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).text =
                    String.format(getString(viewModel.bodyResId), it.number)
            }
        }

        // Progress
        view!!
            .findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Continue
        viewModel.observeContinueChanges?.subscribe {
            // Each continue emission forwards the current channelSetup, which may be null.
            coordinator.didTapNextOnOpticalAttachNumeric(channelSetup)
        }
    }
}
