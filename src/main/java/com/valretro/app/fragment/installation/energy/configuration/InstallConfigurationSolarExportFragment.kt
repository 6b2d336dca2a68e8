/*
 * Shows the solar export options as one list step of the install configuration flow and passes the
 * choice on. newInstance fills the shared flow fields and seeds selected from
 * configuration.solarExport. initBehaviour builds a BaseConfigurationViewModel over every enum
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
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 *  <p><b>InstallConfigurationSolarExportFragment</b> implementation of a solar export configuration fragment.</p>
 */
class InstallConfigurationSolarExportFragment : BaseInstallConfigurationFlowFragment<InstallConfigurationSolarExportEnumModel>() {

    /**
     * Null until newInstance or a state restore sets it; continue reports whatever it holds at
     * click time.
     */
    override var selected: InstallConfigurationSolarExportEnumModel? = null

    override fun initBehaviour() {
        super.initBehaviour()

        // The two buttons are found with !!, so the fragment's view must already be inflated here
        // or a NullPointerException is thrown.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.install_configuration_solar_export_title,
                values = InstallConfigurationSolarExportEnumModel.values(),
                observeBackChanges = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks(),
                observeContinueChanges = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()
        )

        // Called after viewModel is assigned so it sees this instance.
        initViewModel()

        viewModel.observeContinueChanges?.subscribe {
            // selected is read at click time and can be null, which the listener's parameter
            // allows.
            coordinator.onContinue(selected)
        }
    }

    companion object {

        val TAG: String
            get() = InstallConfigurationSolarExportFragment.toString()

        fun newInstance(device: DeviceModel, serviceLocation: ServiceLocationModel?, configuration: InstallConfigurationModel,
                        progressViewModel: GenericProgressModel, coordinator: InstallConfigurationCoordinator): InstallConfigurationSolarExportFragment {

            return InstallConfigurationSolarExportFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.configuration = configuration

                // An export choice already stored in the configuration starts out selected.
                this.selected = configuration.solarExport

                this.coordinator = coordinator
                this.progress = progressViewModel
            }
        }
    }
}
