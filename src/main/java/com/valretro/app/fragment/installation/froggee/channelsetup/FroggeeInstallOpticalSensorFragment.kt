/*
 * Shows the optical-sensor step of the Froggee channel setup flow: an image, a title, a progress
 * bar and a body text that carries the channel number. newInstance fills the fields and
 * onCreateView builds a channel-setup coordinator from them. initViews creates the view model from
 * the progress view's continue and back streams. initBehaviour turns a continue tap into marking
 * the channel optical and passing it to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeMeasuringType
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallOpticalSensorViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallOpticalSensorFragment :
    BaseFlowFragment<FroggeeInstallOpticalSensorViewModel>() {

    // Assigned only in onCreateView, so cancelMethod and the continue handler must not run before
    // it.
    lateinit var coordinator: FroggeeInstallOpticalSensorNavigationController
    var channelSetup: FroggeeChannel? = null
    // Must come from newInstance or restored state before onCreateView reads it.
    lateinit var froggeeModel: FroggeeModel
    var serviceLocation: ServiceLocationModel? = null
    var isUpdate: Boolean = false

    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {
        private val TAG = FroggeeInstallOpticalSensorFragment.toString()
        fun getTAG() = TAG
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ) =
            FroggeeInstallOpticalSensorFragment().also {
                it.channelSetup = channelSetup
                it.progress = progress
                it.serviceLocation = serviceLocation
                it.froggeeModel = froggeeModel
                it.isUpdate = isUpdate
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        (activity as BaseActivity).also {
            // A new coordinator is built on each onCreateView from the fragment's current fields,
            // and the progress model is set after construction.
            coordinator = FroggeeInstallChannelSetupCoordinator(it, isUpdate, serviceLocation, froggeeModel).apply {
                froggeeProgress = progress
                serviceLocation = serviceLocation
                froggeeModel = froggeeModel
            }
        }


        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    // The view model is created here, and initBehaviour subscribes to its continue stream, so
    // initViews has to run first.
    override fun initViews() {
        super.initViews()

        // set viewmodel
        viewModel =
            FroggeeInstallOpticalSensorViewModel(
                general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
                general_fragment_progress_with_image_text_progress_view.observeBackChanges
            )

        general_fragment_progress_with_image_text_image.setImageResource(viewModel.imageResId)
        general_fragment_progress_with_image_text_title.setText(viewModel.titleResId)

        // The body is replaced only when both the channel and its id exist. For example, an id
        // numbered 2 fills the bodyResId format with 2. Otherwise the layout's own text stays.
        channelSetup?.let { setup ->
            setup.id?.let { id ->
                general_fragment_progress_with_image_text_body.text =
                    String.format(getString(viewModel.bodyResId), id.number)
            }
        }

        // With no attached context, the Froggee background color is not applied.
        context?.let {
            general_fragment_progress_with_image_text_image.setBackgroundColor(
                ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor())
            )
        }

        // set progress
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(
            progress
        )
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // If the view model has no continue stream, nothing is subscribed and a continue tap does
        // nothing here.
        viewModel.observeContinueChanges?.subscribe {
            // Changes the channel object in place before passing it on. A null channel reaches the
            // coordinator as null.
            channelSetup?.measuringType = FroggeeMeasuringType.OPTICAL
            coordinator.didTapNextOnOpticalSensor(channelSetup)
        }
    }
}
