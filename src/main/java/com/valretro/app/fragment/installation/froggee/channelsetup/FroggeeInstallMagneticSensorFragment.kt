/*
 * Shows one magnetic sensor step of channel setup: an image, a title, a body with the channel
 * number, and a progress bar with continue and back controls. Its inputs arrive through
 * newInstance or state restore, and onCreateView builds a channel setup coordinator from them. The
 * view model wraps the progress view's continue and back streams. Tapping continue marks the
 * channel as magnetic and hands it to the coordinator.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.BaseFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeMeasuringType
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallMagneticSensorViewModel

class FroggeeInstallMagneticSensorFragment : BaseFlowFragment<FroggeeInstallMagneticSensorViewModel>() {

    override val showCancelButton: Boolean = true

    /**
     * The lambda reads coordinator only when cancel is pressed, so the lateinit field need not be
     * set when this property is initialised, only by the time the button is used.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var coordinator: FroggeeInstallMagneticSensorNavigationController

    var channelSetup: FroggeeChannel? = null
    var serviceLocation: ServiceLocationModel? = null
    /**
     * Must be set by newInstance or restore before onCreateView runs; reading it earlier throws
     * because it is lateinit.
     */
    lateinit var froggeeModel: FroggeeModel
    var isUpdate: Boolean = false

    companion object {
        val TAG: String = toString()

        /**
         * Sets the fields directly instead of using fragment arguments, so the state saver is what
         * carries them across recreation.
         */
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallMagneticSensorFragment {
            val fragment = FroggeeInstallMagneticSensorFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built from the current field values each time the view is created,
        // and the activity must be a BaseActivity or the cast fails.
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
        return inflater.inflate(
            R.layout.general_fragment_progress_with_image_text,
            container,
            false
        )
    }

    override fun initViews() {
        super.initViews()

        // Both streams come from the same progress view, so the view must already be inflated.
        viewModel = FroggeeInstallMagneticSensorViewModel(
            observeContinueChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeContinueChanges,
            observeBackChanges = requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view).observeBackChanges
        )

        // set image
        requireView().findViewById<AppCompatImageView>(R.id.general_fragment_progress_with_image_text_image)
            .setImageResource(viewModel.imageResId)

        // set text
        requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_title).setText(
            viewModel.titleResId
        )
        // The body is filled only when both the channel and its id are present; otherwise it keeps
        // the layout's text. The id's number is formatted into the body string.
        channelSetup?.id?.apply {
            requireView().findViewById<TextView>(R.id.general_fragment_progress_with_image_text_body).text =
                String.format(
                    getString(viewModel.bodyResId),
                    number
                )
        }

        // set progress
        requireView().findViewById<GenericProgressView>(R.id.general_fragment_progress_with_image_text_progress_view)
            .updateWithGenericProgressViewContent(
                progress
            )
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // next button pressed
        viewModel.observeContinueChanges?.subscribe {
            // The channel object is changed in place before hand-off; if channelSetup is null
            // nothing is set, but the coordinator is still called with null.
            channelSetup?.measuringType = FroggeeMeasuringType.MAGNETIC
            coordinator.didTapNextOnMagneticSensor(channelSetup)
        }
    }
}
