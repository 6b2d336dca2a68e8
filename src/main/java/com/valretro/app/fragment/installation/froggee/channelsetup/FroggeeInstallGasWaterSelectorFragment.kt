/*
 * Shows a one-question list screen in the Froggee channel setup flow where the user picks a gas or
 * water type for a channel, then hands the channel to FroggeeInstallChannelSetupCoordinator.
 * newInstance fills the fields before the fragment is attached, and onCreateView builds the
 * coordinator from them and inflates the progress-plus-list layout. initBehaviour then needs that
 * view to wire the base configuration view model to the progress bar's back and continue streams.
 * On continue, the chosen value is written into the held channel's type and the channel is passed
 * on.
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
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [FroggeeInstallGasWaterSelectorFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class FroggeeInstallGasWaterSelectorFragment :
    BaseConfigurationFlowFragment<FroggeeInstallGasWaterEnumModel, FroggeeInstallChannelSetupCoordinator>() {
    /**
     * In update mode the cancel button is hidden; the flag is also handed to the coordinator.
     */
    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null
    var channelSetup: FroggeeChannel? = null
    /**
     * Current choice in the list; it can come back from saved state, and if it is null,
     * initBehaviour fills it from the channel's existing type.
     */
    override var selected: FroggeeInstallGasWaterEnumModel? = null
    /**
     * Must be set by newInstance or by state restore before onCreateView, which reads it to build
     * the coordinator.
     */
    lateinit var froggeeModel: FroggeeModel

    override val showCancelButton: Boolean
        get() = !isUpdate

    /**
     * The lambda reads coordinator only when invoked, so cancelling works only after onCreateView
     * has assigned it.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new coordinator is built on every view creation, so one made after recreation is built
        // from the restored fields.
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

        // This layout must contain the progress view that initBehaviour looks up by id for its
        // back and continue streams.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // A restored selection takes priority over the type already stored on the channel; if both
        // are null, nothing starts selected.
        selected = selected ?: channelSetup?.type

        // The view!! calls throw if this runs before onCreateView has returned its view. The
        // second argument redraws the whole list through the adapter whenever the view model
        // invokes it.
        with(
            BaseConfigurationViewModel(
            selected,
            { adapter.notifyDataSetChanged() },
            R.string.froggee_install_gas_water_selector_question,
            values = FroggeeInstallGasWaterEnumModel.allValues(),
            backgroundColorRes = R.color.froggeeBackgroundColor,
            observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
            observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
        )
        ) {
            viewModel = this
            initViewModel()
            // On each continue tap the current choice is copied into the channel and forwarded. If
            // channelSetup is null, the write is skipped and the coordinator receives null.
            observeContinueChanges?.subscribe {
                // The label makes this read the fragment's own field rather than anything of the
                // same name on the view model receiver.
                channelSetup?.type = this@FroggeeInstallGasWaterSelectorFragment.selected
                coordinator.onFroggeeGasWaterSelected(channelSetup)
            }
        }
    }

    companion object {

        val TAG: String = FroggeeInstallGasWaterSelectorFragment.toString()

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment FroggeeInstallGasWaterSelectorFragment.
         */
        fun newInstance(channelSetup: FroggeeChannel?,
                        froggeeModel: FroggeeModel,
                        serviceLocation: ServiceLocationModel?,
                        progress:GenericProgressModel,
                        isUpdate: Boolean = false): FroggeeInstallGasWaterSelectorFragment {
            // The fields are set directly on the instance rather than through fragment arguments,
            // so after recreation they come back only through the state saver.
            val fragment = FroggeeInstallGasWaterSelectorFragment()
            fragment.progress = progress
            fragment.channelSetup = channelSetup
            fragment.serviceLocation = serviceLocation
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate
            return fragment
        }
    }
}
