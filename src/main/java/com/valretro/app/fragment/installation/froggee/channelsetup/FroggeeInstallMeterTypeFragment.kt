/*
 * Meter-type step of the Froggee channel setup flow: it lists every
 * FroggeeInstallMeterTypeEnumModel value, preselects the channel's current type, and on continue
 * writes the choice onto the channel and hands it to the coordinator. The fields are set by
 * newInstance or restored by the state saver before onCreateView builds the coordinator.
 * initBehaviour then links the selection, the view model and the progress view's back and continue
 * streams.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallMeterTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class FroggeeInstallMeterTypeFragment : BaseConfigurationFlowFragment<FroggeeInstallMeterTypeEnumModel, FroggeeInstallChannelSetupCoordinator>() {

    companion object {
        val TAG : String = FroggeeInstallMeterTypeFragment.toString()

        /**
         * The fields are assigned directly on the instance rather than through an arguments
         * Bundle, so after recreation they come back only through the matching state saver.
         */
        fun newInstance(channelSetup: FroggeeChannel?, froggeeModel: FroggeeModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, isUpdate: Boolean) : FroggeeInstallMeterTypeFragment {
            val fragment = FroggeeInstallMeterTypeFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

    var channelSetup: FroggeeChannel? = null
    // This must be set before onCreateView; reading it while uninitialized throws
    // UninitializedPropertyAccessException.
    lateinit var froggeeModel: FroggeeModel

    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null

    // This stays null until initBehaviour or a state restore sets it.
    override var selected: FroggeeInstallMeterTypeEnumModel? = null
    override val showCancelButton: Boolean = true
    // The lambda reads coordinator when it is invoked, so cancelling only works after onCreateView
    // has built it.
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    // A fresh coordinator is built each time the view is created, so isUpdate, serviceLocation and
    // froggeeModel must already be set; the cast fails if the host activity is not a BaseActivity.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The location and model are re-assigned from the coordinator's own values
        coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel).apply {
            froggeeProgress = progress
            serviceLocation = serviceLocation
            froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A restored selection wins; otherwise the channel's stored meter type is used, and if
        // both are null nothing is preselected.
        selected = selected ?: channelSetup?.meterType
        // The view model gets the current selection, a callback that redraws the list, the
        // question text, all enum values as options, the background colour and the progress view's
        // back and continue streams.
        viewModel = BaseConfigurationViewModel(selected, {
            adapter.notifyDataSetChanged()
        }, R.string.froggee_install_meter_type_question, null, null, FroggeeInstallMeterTypeEnumModel.values(), null, R.color.froggeeBackgroundColor, null,
                general_fragment_progress_with_recyclerview_progress.observeBackChanges, general_fragment_progress_with_recyclerview_progress.observeContinueChanges)
        // This runs only after viewModel is assigned on the line above.
        initViewModel()

        // If channelSetup is null the meter type is not stored and the coordinator receives null.
        viewModel.observeContinueChanges?.subscribe {
            channelSetup?.meterType = selected
            coordinator.onFroggeeMeterTypeSelected(channelSetup)
        }
    }

}
