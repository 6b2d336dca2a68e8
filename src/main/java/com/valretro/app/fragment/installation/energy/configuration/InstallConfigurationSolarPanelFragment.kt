/*
 * Shows the solar panel options as one list step of the install configuration flow and passes the
 * choice on. newInstance fills the shared flow fields and seeds selected from
 * configuration.solarPanel. initBehaviour builds a BaseConfigurationViewModel over every enum
 * value, wired to the back and continue button clicks, and each continue click sends the current
 * selected value to the coordinator's onContinue.
 */
package com.valretro.app.fragment.installation.energy.configuration

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.coordinator.installation.InstallConfigurationCoordinator
import com.valretro.app.fragment.installation.energy.configuration.base.BaseInstallConfigurationFlowFragment
import com.valretro.app.model.DeviceModel
import com.valretro.app.model.ServiceLocationModel
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationSolarPanelEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 *  <p><b>InstallConfigurationSolarPanelFragment</b> implementation of a solar panel configuration fragment.</p>
 */
class InstallConfigurationSolarPanelFragment : BaseInstallConfigurationFlowFragment<InstallConfigurationSolarPanelEnumModel>() {

    /**
     * Null until newInstance or a state restore sets it; continue reports its value at click time.
     */
    override var selected: InstallConfigurationSolarPanelEnumModel? = null

    override fun initBehaviour() {
        super.initBehaviour()

        // Both buttons are fetched with !!, so this needs the inflated view; without it a
        // NullPointerException is thrown.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.install_configuration_solar_panels,
                values = InstallConfigurationSolarPanelEnumModel.values(),
                observeBackChanges = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks(),
                observeContinueChanges = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()
        )

        // Comes after the assignment above so it uses this view model.
        initViewModel()

        viewModel.observeContinueChanges?.subscribe {
            // Reads selected when the click fires; a null value is passed through as is.
            coordinator.onContinue(selected)
        }
    }

    companion object {

        val TAG: String
            get() = InstallConfigurationSolarPanelFragment.toString()

        fun newInstance(device: DeviceModel, serviceLocation: ServiceLocationModel?, configuration: InstallConfigurationModel,
                        progressViewModel: GenericProgressModel, coordinator: InstallConfigurationCoordinator): InstallConfigurationSolarPanelFragment {

            return InstallConfigurationSolarPanelFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.configuration = configuration

                // A panel choice already held in the configuration starts out selected.
                this.selected = configuration.solarPanel

                this.coordinator = coordinator
                this.progress = progressViewModel
            }
        }
    }
}
