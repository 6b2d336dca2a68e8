/*
 * Shows a question screen where the installer picks an excessive-usage level for one channel, then
 * records that choice on the channel. onCreateView builds the coordinator from the fragment's
 * fields. initBehaviour wires a view model whose continue stream writes the level and a threshold
 * into the channel, then hands the channel to the coordinator. The fields marked @State are filled
 * by newInstance and survive recreation through the generated state saver.
 */
package com.valretro.app.fragment.installation.froggee.channelsetup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evernote.android.state.State
import com.valretro.app.R
import com.valretro.app.activity.BaseActivity
import com.valretro.app.coordinator.installation.froggee.FroggeeInstallChannelSetupCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseConfigurationFlowFragment
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeExcessiveModel
import com.valretro.app.model.install.froggee.FroggeeInstallExcessiveUsageEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class FroggeeInstallExcessiveUsageSelectorFragment :
        BaseConfigurationFlowFragment<FroggeeInstallExcessiveUsageEnumModel, FroggeeInstallChannelSetupCoordinator>() {

    override val showCancelButton: Boolean = true

    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }

    @State
    var channelSetup: FroggeeChannel? = null

    @State
    lateinit var froggeeModel: FroggeeModel
    @State
    var isUpdate: Boolean = false
    @State
    var serviceLocation: ServiceLocationModel? = null
    @State
    override var selected: FroggeeInstallExcessiveUsageEnumModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // froggeeModel is lateinit, so newInstance or a state restore must set it before this
        // runs, or the access throws.
        val coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel)
        coordinator.froggeeProgress = progress
        coordinator.serviceLocation = coordinator.serviceLocation
        coordinator.froggeeModel = coordinator.froggeeModel
        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // On a fresh screen selected is null, so the level already stored on the channel
        // preselects the list; after recreation the restored selection takes precedence.
        selected = selected ?: channelSetup?.excessiveUsage

        // Both findViewById calls use !!, so the layout inflated in onCreateView must exist and
        // contain the progress view. The options are derived from channelSetup, and the callback
        // refreshes the adapter when the selection changes.
        viewModel = BaseConfigurationViewModel(selected,
            { adapter.notifyDataSetChanged() },
            R.string.froggee_install_excessive_usage_level_selector_question,
            null,
            R.string.froggee_install_excessive_usage_level_selector_body,
            FroggeeInstallExcessiveUsageEnumModel.generateExcessiveUsageValues(context, channelSetup),
            null,
            null,
            null,
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeBackChanges,
            view?.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress)!!.observeContinueChanges)

        initViewModel()

        // Continuing writes the current selection even when it is null; in that case the existing
        // excessive threshold is left as it was. A null channelSetup skips every write, but the
        // coordinator is still called.
        viewModel.observeContinueChanges?.subscribe {
            channelSetup?.excessiveUsage = selected
            selected?.let { selected ->
                // Without a known consumption for the unit, the excessive threshold falls back to zero
                FroggeeInstallExcessiveUsageEnumModel.getConsumptionForUnit(channelSetup, selected)?.let { consumption ->
                    channelSetup?.excessive = FroggeeExcessiveModel(consumption)
                } ?: run {
                    channelSetup?.excessive = FroggeeExcessiveModel(0.0)
                }
            }
            // Runs after the writes, so the coordinator receives the channel already updated.
            coordinator.didSelectExcessiveUsage(channelSetup)
        }
    }

    companion object {
        val TAG = FroggeeInstallExcessiveUsageSelectorFragment.toString()

        /**
         * Sets the fields directly on the new instance; onCreateView reads them, so they must be
         * in place before the fragment is shown.
         */
        fun newInstance(channelSetup: FroggeeChannel?, froggeeModel: FroggeeModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, isUpdate: Boolean): FroggeeInstallExcessiveUsageSelectorFragment {
            val fragment = FroggeeInstallExcessiveUsageSelectorFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }

}
