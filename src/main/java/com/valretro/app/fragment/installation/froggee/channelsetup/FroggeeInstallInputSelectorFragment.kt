/*
 * Shows a one-question list screen in the Froggee channel setup flow where the user picks a
 * channel's input, then passes the channel to FroggeeInstallChannelSetupCoordinator. newInstance
 * fills the fields, and onCreateView turns them into a coordinator and inflates the
 * progress-plus-list layout. initBehaviour then looks up that layout's progress view to feed its
 * back and continue streams into the base configuration view model. On continue, the chosen input
 * is stored as the held channel's id before it is forwarded.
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
import com.valretro.app.model.install.froggee.FroggeeInstallInputEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.view.progress.GenericProgressView
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 * A simple [Fragment] subclass.
 * Use the [FroggeeInstallInputSelectorFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class FroggeeInstallInputSelectorFragment :
    BaseConfigurationFlowFragment<FroggeeInstallInputEnumModel, FroggeeInstallChannelSetupCoordinator>() {
    /**
     * Passed to the coordinator only; unlike the gas/water screen, it does not hide the cancel
     * button here.
     */
    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null
    var channelSetup: FroggeeChannel? = null
    /**
     * Current choice in the list; it can be restored from saved state, and initBehaviour seeds it
     * from the channel's id when it is null.
     */
    override var selected: FroggeeInstallInputEnumModel? = null
    /**
     * onCreateView reads this, so newInstance or the state saver must set it before the view is
     * created.
     */
    lateinit var froggeeModel: FroggeeModel


    /**
     * Cancel is shown in both new and update modes.
     */
    override val showCancelButton: Boolean
        get() = true

    /**
     * The coordinator is read at call time, so cancelling before onCreateView has run would find
     * it unset.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new coordinator is made each time the view is created, from whatever the fields hold
        // at that moment.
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

        // initBehaviour depends on this layout containing the progress view with the id it
        // searches for.
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()

        // Preselects the channel's current input unless a selection was restored. Nothing is
        // preselected if both are null.
        selected = selected ?: channelSetup?.id

        // Both view!! lookups throw if the view does not exist yet. The adapter callback redraws
        // the entire list whenever the view model calls it.
        with(
            BaseConfigurationViewModel(
            selected,
            { adapter.notifyDataSetChanged() },
            R.string.froggee_install_input_selector_question,
            values = FroggeeInstallInputEnumModel.allValues(),
            backgroundColorRes = R.color.froggeeBackgroundColor,
            observeBackChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeBackChanges,
            observeContinueChanges = view!!.findViewById<GenericProgressView>(R.id.general_fragment_progress_with_recyclerview_progress).observeContinueChanges
        )
        ) {
            viewModel = this
            initViewModel()
            // Every continue tap overwrites the channel's id with the current choice and forwards
            // the channel. A null channel skips the write and is forwarded as null.
            observeContinueChanges?.subscribe {
                // The label points at the fragment's own selected field, not at a same-named
                // member of the view model receiver.
                channelSetup?.id = this@FroggeeInstallInputSelectorFragment.selected
                coordinator.onFroggeeInstallInputSelected(channelSetup)
            }
        }
    }

    companion object {

        val TAG: String = FroggeeInstallInputSelectorFragment.toString()

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment FroggeeInstallInputSelectorFragment.
         */
        fun newInstance(
            channelSetup: FroggeeChannel,
            froggeeModel: FroggeeModel,
            serviceLocation: ServiceLocationModel?,
            progress:GenericProgressModel,
            isUpdate: Boolean
        ): FroggeeInstallInputSelectorFragment {
            // newInstance requires a non-null channel, but the field stays nullable because
            // restored state may hold null.
            val fragment = FroggeeInstallInputSelectorFragment()

            // Set on the instance instead of in fragment arguments, so recreation depends on the
            // state saver to bring these back.
            fragment.channelSetup = channelSetup
            fragment.serviceLocation = serviceLocation
            fragment.progress = progress
            fragment.froggeeModel = froggeeModel
            fragment.isUpdate = isUpdate

            return fragment
        }
    }

}
