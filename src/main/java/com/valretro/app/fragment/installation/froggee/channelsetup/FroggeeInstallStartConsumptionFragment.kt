/*
 * Shows the gas or water start-consumption step of the Froggee channel setup flow, with a progress
 * layout and a continue action. newInstance fills the state fields, and the state saver writes and
 * restores the same fields when the fragment is recreated. onCreateView builds the coordinator
 * from those fields, so froggeeModel must already be set or the lateinit read throws. initViews
 * creates the view model from the progress view's streams, and initBehaviour then subscribes to
 * its continue stream and forwards the tap to the coordinator.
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
import com.valretro.app.viewmodel.installation.froggee.channelsetup.FroggeeInstallStartConsumptionViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_image_text.*

class FroggeeInstallStartConsumptionFragment : BaseFlowFragment<FroggeeInstallStartConsumptionViewModel>() {
    override val showCancelButton: Boolean = true
    // The lambda reads coordinator only when cancel runs, so cancel works only after onCreateView
    // has assigned it.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    lateinit var coordinator: FroggeeInstallStartConsumptionNavigationCoordinator
    var channelSetup: FroggeeChannel? = null
    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null
    lateinit var froggeeModel: FroggeeModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity as BaseActivity, isUpdate, serviceLocation, froggeeModel
        ).apply {
            // The label makes progress here the fragment's value, not a name looked up on the
            // coordinator first.
            froggeeProgress = this@FroggeeInstallStartConsumptionFragment.progress
            serviceLocation = this.serviceLocation
            froggeeModel = this.froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_image_text, container, false)
    }

    override fun initViews() {
        super.initViews()
        // viewModel has to exist before initBehaviour, which subscribes to its continue stream.
        viewModel = FroggeeInstallStartConsumptionViewModel(
            general_fragment_progress_with_image_text_progress_view.observeContinueChanges,
            general_fragment_progress_with_image_text_progress_view.observeBackChanges
        )

        // The else branch does nothing. A null channelSetup or another type leaves the layout's default
        // title, body and image.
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
            else -> {}
        }

        // If the fragment has no context, the image keeps its previous background colour.
        context?.let {
            general_fragment_progress_with_image_text_image.setBackgroundColor(
                ContextCompat.getColor(
                    it, DeviceTypeEnumModel.FROGGEE.getColor()
                )
            )
        }

        // progress comes from newInstance or restored base state, and it feeds the step indicator
        // of the progress view.
        general_fragment_progress_with_image_text_progress_view.updateWithGenericProgressViewContent(progress)
    }

    override fun initBehaviour() {
        // The safe call means a null continue stream leaves no subscription, so tapping continue
        // does nothing.
        viewModel.observeContinueChanges?.subscribe {
            // channelSetup is passed on even when it is null, and the coordinator has to handle
            // that case.
            coordinator.didTapNextOnFroggeeStartConsumption(channelSetup)
        }
    }

    companion object {
        val TAG = toString()

        /**
         * The values are stored in fields rather than in fragment arguments. They survive
         * recreation only through the state saver.
         */
        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallStartConsumptionFragment {

            val fragment = FroggeeInstallStartConsumptionFragment()

            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate

            return fragment
        }
    }
}
