/*
 * Shows a Froggee channel-setup step telling the user to stop gas or water consumption, with text
 * and image chosen by the channel's type. newInstance fills the fields directly. onCreateView
 * builds the navigation coordinator from those fields. initViews then wires the view model to the
 * progress view's continue and back streams and fills the screen. initBehaviour forwards each
 * Continue tap, with the channel, to the coordinator.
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
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallStopConsumptionViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallStopConsumptionFragment : BaseFlowFragment<FroggeeInstallStopConsumptionViewModel>() {

    companion object {

        val TAG: String = toString()

        /**
         * The values are put straight into fields rather than an arguments bundle;
         * FroggeeInstallStopConsumptionFragment$$StateSaver writes them to a Bundle and reads them
         * back when the fragment is recreated.
         */
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallStopConsumptionFragment {
            val fragment = FroggeeInstallStopConsumptionFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    lateinit var coordinator: FroggeeInstallStopConsumptionNavigationCoordinator

    var channelSetup: FroggeeChannel? = null

    var serviceLocation: ServiceLocationModel? = null

    // Must be set by newInstance or by restore before onCreateView reads it, or the access throws.
    lateinit var froggeeModel: FroggeeModel

    var isUpdate: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Rebuilt on each view creation from the current fields, and the host activity must be a
        // BaseActivity or the cast throws. initBehaviour sends Continue taps to this instance.
        coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel).apply {
            froggeeProgress = progress
            serviceLocation = serviceLocation
            froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()

        // This is where viewModel is first assigned, so initBehaviour depends on initViews having
        // run.
        viewModel = FroggeeInstallStopConsumptionViewModel(
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        // A null channel or any type other than GAS or WATER leaves the title, body and image as
        // the layout defines them.
        when (channelSetup?.type) {
            FroggeeInstallGasWaterEnumModel.GAS -> {
                general_fragment_progress_with_image_text_title.setText(viewModel.gasTitleResId)
                general_fragment_progress_with_image_text_body.setText(viewModel.gasBodyResId)
                general_fragment_progress_with_image_text_image.setImageResource(viewModel.gasImageResId)
            }
            FroggeeInstallGasWaterEnumModel.WATER -> {
                general_fragment_progress_with_image_text_title.setText(viewModel.waterTitleResId)
                general_fragment_progress_with_image_text_body.setText(viewModel.waterBodyResId)
                general_fragment_progress_with_image_text_image.setImageResource(viewModel.waterImageResId)
            }
            else -> {
            }
        }

        // Skipped while the fragment has no context.
        context?.let {
            general_fragment_progress_with_image_text_image.setBackgroundColor(ContextCompat.getColor(it, DeviceTypeEnumModel.FROGGEE.getColor()))
        }

        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        // If the continue stream is null, nothing subscribes and Continue does not navigate.
        // Otherwise each emission passes the current channelSetup, which may be null, to the
        // coordinator.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.didTapNextOnStopConsumption(channelSetup)
        }
    }
}
