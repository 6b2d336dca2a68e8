/*
 * Shows a screen where the user picks a decimal setting for a channel, then passes the updated
 * channel on to the coordinator. newInstance fills the state fields, and onCreateView builds the
 * coordinator from them before inflating the layout. initBehaviour then seeds the selection,
 * builds the view model and, when the user continues, writes the choice into the channel. The
 * matching StateSaver keeps these fields across recreation.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.annotation.SuppressLint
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
import com.valretro.app.model.install.froggee.FroggeeInstallDecimalEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class FroggeeInstallDecimalSelectorFragment: BaseConfigurationFlowFragment<FroggeeInstallDecimalEnumModel, FroggeeInstallChannelSetupCoordinator>() {

    companion object {
        // String form of the companion object itself
        val TAG = toString()

        /**
         * The fields are set directly on the new instance. froggeeModel is lateinit, so it must be
         * set here before onCreateView reads it.
         */
        fun newInstance(channelSetup: FroggeeChannel?,
                        froggeeModel: FroggeeModel,
                        serviceLocation: ServiceLocationModel?,
                        progress: GenericProgressModel,
                        isUpdate: Boolean = false): FroggeeInstallDecimalSelectorFragment {
            val fragment = FroggeeInstallDecimalSelectorFragment()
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
    var serviceLocation: ServiceLocationModel? = null
    var isUpdate: Boolean = false

    // Marked final so subclasses cannot override the selection again.
    final override var selected: FroggeeInstallDecimalEnumModel? = null

    override val showCancelButton: Boolean = true
    // The lambda reads coordinator only when it is called, so cancelling works only after
    // onCreateView has created the coordinator.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The host activity must be a BaseActivity, or this cast throws.
        coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel).also {
            it.froggeeProgress = progress
            it.serviceLocation = it.serviceLocation
            it.froggeeModel = it.froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    @SuppressLint("CheckResult")
    override fun initBehaviour() {
        super.initBehaviour()
        // An existing selection, such as a restored one, wins over the channel's stored decimals.
        // If both are absent, the selection stays null.
        selected = selected ?: channelSetup?.decimals

        // Every enum entry is offered as a choice, and any change in the value refreshes the list
        // adapter.
        viewModel = BaseConfigurationViewModel(
            value = selected,
            method = { adapter.notifyDataSetChanged() },
            titleResId = R.string.froggee_install_decimal_selector_question,
            values = FroggeeInstallDecimalEnumModel.values(),
            observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges)

        initViewModel()

        // The subscription's result is not kept, which is why the CheckResult warning is
        // suppressed.
        viewModel.observeContinueChanges?.subscribe {
            // With a null channel nothing is written, but didSelectDecimal is still called with
            // null.
            channelSetup?.decimals = selected
            // With no selection, pulsesPerUnit falls back to 1.0, for example when the user
            // continues without picking anything.
            channelSetup?.pulsesPerUnit = selected?.getPulsesPerUnit() ?: 1.0
            coordinator.didSelectDecimal(channelSetup)
        }
    }
}
