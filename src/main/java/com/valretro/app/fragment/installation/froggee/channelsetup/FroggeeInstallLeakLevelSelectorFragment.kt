/*
 * Shows every leak level constant as a selectable list inside the Froggee channel setup flow. When
 * the progress view's continue signal fires, it writes the chosen level's hours onto the channel
 * being configured and hands that channel to the channel setup coordinator. newInstance fills the
 * fields, onCreateView builds the coordinator from them, and initBehaviour wires the view model to
 * the layout's progress controls, so the fields must be set before the view is created.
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
import com.valretro.app.model.install.froggee.FroggeeInstallLeakLevelEnumModel
import com.valretro.app.model.install.froggee.FroggeeLeakModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class FroggeeInstallLeakLevelSelectorFragment : BaseConfigurationFlowFragment<FroggeeInstallLeakLevelEnumModel, FroggeeInstallChannelSetupCoordinator>() {

    // Starts as null and seeds the view model's value; it is read again only when continue fires,
    // so a null here leaves the leak hours null.
    override var selected: FroggeeInstallLeakLevelEnumModel? = null
    // Must be assigned by newInstance or by state restore before onCreateView reads it, or
    // UninitializedPropertyAccessException is thrown.
    lateinit var froggeeModel: FroggeeModel
    var serviceLocation: ServiceLocationModel? = null
    var isUpdate = false
    override val showCancelButton: Boolean = true
    override val cancelMethod: () -> Unit = {
        coordinator.onCancel()
    }
    var channelSetup: FroggeeChannel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Rebuilt each time the view is created; the host activity must be a BaseActivity or the
        // cast throws, and the apply block hands the coordinator the progress model shared across
        // the flow's screens.
        coordinator = FroggeeInstallChannelSetupCoordinator(
            activity = activity as BaseActivity,
            isUpdate = isUpdate,
            serviceLocation = serviceLocation,
            froggeeModel = froggeeModel
        ).apply {
            this.froggeeProgress = progress
            this.serviceLocation = serviceLocation
            this.froggeeModel = froggeeModel
        }
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // The options are the enum constants in declaration order, the callback only refreshes the
        // whole adapter, and back and continue come from this layout's progress view.
        viewModel = BaseConfigurationViewModel(
            value = selected,
            method = {
                adapter.notifyDataSetChanged()
            },
            titleResId = R.string.froggee_install_leak_level_selector_question,
            bodyResId = R.string.froggee_install_leak_level_selector_body,
            values = FroggeeInstallLeakLevelEnumModel.values(),
            observeBackChanges = general_fragment_progress_with_recyclerview_progress.observeBackChanges,
            observeContinueChanges = general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )
        initViewModel()

        // A null channelSetup skips the leak write but the coordinator is still called with null,
        // and a null selection stores a leak whose hours are null.
        viewModel.observeContinueChanges?.subscribe {
            channelSetup?.leak = FroggeeLeakModel(
                hours = selected?.hours
            )
            coordinator.didSelectLeakLevel(channel = channelSetup)
        }
    }

    companion object {

        val TAG: String = toString()

        fun newInstance(
            channelSetup: FroggeeChannel?,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress: GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallLeakLevelSelectorFragment {
            val fragment = FroggeeInstallLeakLevelSelectorFragment()
            fragment.channelSetup = channelSetup
            fragment.progress = progress
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }
}
