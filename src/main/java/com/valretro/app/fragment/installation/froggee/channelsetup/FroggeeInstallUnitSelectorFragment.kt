/*
 * Lets the user choose a measurement unit for one Froggee channel, offering gas units or water
 * units depending on the channel's type. newInstance fills the fields, and onCreateView builds the
 * coordinator from them and inflates the layout. initBehaviour then builds the list's view model,
 * wired to the progress view's back and continue streams. On continue, the chosen unit is written
 * into the channel and passed to the coordinator's didSelectUnit. The companion state saver
 * restores the fields, so they are in place again before onCreateView runs.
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
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.froggee.FroggeeChannel
import com.valretro.app.model.install.froggee.FroggeeInstallGasWaterEnumModel
import com.valretro.app.model.install.froggee.FroggeeModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.general_fragment_progress_with_recyclerview.*

class FroggeeInstallUnitSelectorFragment: BaseConfigurationFlowFragment<UnitTypeEnumModel, FroggeeInstallChannelSetupCoordinator>() {
    // Passed to the coordinator when the view is created; newInstance defaults it to false.
    var isUpdate: Boolean = false
    var serviceLocation: ServiceLocationModel? = null
    // Must be set by newInstance or by state restore before onCreateView reads it, or the lateinit
    // access throws.
    lateinit var froggeeModel: FroggeeModel

    // When null, the unit list is empty and didSelectUnit receives null.
    var channelSetup: FroggeeChannel? = null

    override var selected: UnitTypeEnumModel? = null

    companion object {
        val TAG = FroggeeInstallUnitSelectorFragment.toString()

        /**
         * Fields are set on the instance directly rather than through arguments, so they survive
         * recreation only through the state saver.
         */
        fun newInstance(channelSetup: FroggeeChannel?, froggeeModel: FroggeeModel, serviceLocation: ServiceLocationModel?, progress: GenericProgressModel, isUpdate: Boolean = false): FroggeeInstallUnitSelectorFragment {
            val result = FroggeeInstallUnitSelectorFragment()
            result.channelSetup = channelSetup
            result.progress  = progress

            result.serviceLocation = serviceLocation
            result.froggeeModel = froggeeModel
            result.isUpdate = isUpdate
            return result
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new coordinator is built on every view creation from the fields as they stand; the
        // cast throws if the fragment has no activity or the host is not a BaseActivity.
        val coordinator = FroggeeInstallChannelSetupCoordinator(activity as BaseActivity, isUpdate, serviceLocation, froggeeModel)
        coordinator.froggeeProgress = this.progress
        coordinator.serviceLocation = coordinator.serviceLocation
        coordinator.froggeeModel = coordinator.froggeeModel
        this.coordinator = coordinator
        return inflater.inflate(R.layout.general_fragment_progress_with_recyclerview, container, false)
    }

    override fun initBehaviour() {
        super.initBehaviour()
        // Preselects the channel's current unit, unless a choice is already held, so an update
        // opens with the existing choice marked.
        this.selected = this.selected ?: channelSetup?.unit
        val units = when (channelSetup?.type) {
            FroggeeInstallGasWaterEnumModel.GAS -> UnitTypeEnumModel.gasUnits
            FroggeeInstallGasWaterEnumModel.WATER -> UnitTypeEnumModel.waterUnits
            else -> arrayOf<UnitTypeEnumModel>()
        }
        // The view model must be assigned before initViewModel and the subscription below, since
        // both read it; the callback redraws the whole list.
        this.viewModel = BaseConfigurationViewModel(
             this.selected,
             method = { adapter.notifyDataSetChanged() },
             titleResId = R.string.froggee_install_unit_selector_question,
             values = units,
             observeBackChanges = this.general_fragment_progress_with_recyclerview_progress.observeBackChanges,
             observeContinueChanges = this.general_fragment_progress_with_recyclerview_progress.observeContinueChanges
        )
        initViewModel()
        // The safe call skips the subscription when the progress view offers no continue stream,
        // leaving no way to move on.
        viewModel.observeContinueChanges?.subscribe {
            // When channelSetup is null, the unit is dropped and only didSelectUnit(null) runs.
            this.channelSetup?.unit = selected
            this.coordinator.didSelectUnit(this.channelSetup)
        }
    }

    // The lambda reads coordinator only when cancel fires, by which time onCreateView has set it.
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }
    override val showCancelButton: Boolean = true
}
