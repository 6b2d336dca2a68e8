/*
 * This is the configuration step where the user picks one star-delta value from every constant of
 * its enum. newInstance fills in the device, service location, configuration, coordinator and
 * progress model, and it preselects the current star-delta value from the configuration.
 * initBehaviour builds the view model from that selection and from the bottom buttons' click
 * streams, then binds it through the base class's initViewModel. A continue click passes whatever
 * is in selected at that moment to the coordinator.
 */
package com.valretro.app.fragment.installation.energy.configuration

import com.evernote.android.state.State
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseInstallConfigurationFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel
import kotlinx.android.synthetic.main.generic_progress_view.*

class InstallConfigurationStarDeltaFragment :
    BaseInstallConfigurationFlowFragment<InstallConfigurationStarDeltaEnumModel>() {
    // The state saver writes this field under "Selected" and restores it after recreation.
    @State
    override var selected: InstallConfigurationStarDeltaEnumModel? = null

    override fun initBehaviour() {
        super.initBehaviour()

        // viewModel has to be assigned before initViewModel runs, because initViewModel reads
        // viewModel.items right away.
        viewModel = BaseConfigurationViewModel<InstallConfigurationStarDeltaEnumModel>(
            value = selected,
            method = { adapter.notifyDataSetChanged() },
            titleResId = R.string.install_configuration_stardelta_title,
            values = InstallConfigurationStarDeltaEnumModel.values(),
            observeBackChanges = generic_progress_view_button_left.clicks(),
            observeContinueChanges = generic_progress_view_button_right.clicks()
        )
        // This binds the adapter items. It also subscribes to selections, which update selected
        // and enable the continue button.
        initViewModel()

        // selected is read when the click happens, so it holds the latest pick from the selection
        // subscription. If the stream is null, no continue handler is attached.
        viewModel.observeContinueChanges?.subscribe {
            coordinator.onContinue(selected)
        }
    }

    companion object {
        fun newInstance(
            device: DeviceModel,
            serviceLocation: ServiceLocationModel?,
            configuration: InstallConfigurationModel,
            progressViewModel: GenericProgressModel,
            coordinator: InstallConfigurationCoordinator
        ): InstallConfigurationStarDeltaFragment {
            return InstallConfigurationStarDeltaFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.configuration = configuration
                // This preselects the star-delta value already held by the configuration. The view
                // model later starts from it through its value argument.
                this.selected = configuration.starDelta
                // When the view is created, the base class's onCreateView assigns a new
                // coordinator built from device, service location and configuration. This value
                // only lasts until then.
                this.coordinator = coordinator
                this.progress = progressViewModel
            }
        }

        // String form of this companion object
        val TAG: String
            get() = InstallConfigurationStarDeltaFragment.toString()
    }
}
