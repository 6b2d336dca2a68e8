/*
 * Shows the phase setup options as one list step of the install configuration flow and reports the
 * choice to the coordinator. newInstance fills the shared flow fields and seeds selected from
 * configuration.phase. initBehaviour then builds a BaseConfigurationViewModel over every enum
 * value, wired to the back and continue button clicks. A continue click hands selected to
 * didSelectPhaseSetup, and this step also shows a cancel button that calls the coordinator's
 * onCancel.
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
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.view.progress.GenericProgressModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 *  <p><b>InstallConfigurationPhaseSetupFragment</b> implementation of a phase setup configuration fragment.</p>
 */
class InstallConfigurationPhaseSetupFragment : BaseInstallConfigurationFlowFragment<InstallConfigurationPhaseSetupEnumModel>() {

    /**
     * Stays null until newInstance or a state restore sets it; whatever it holds when continue is
     * clicked is what gets reported.
     */
    override var selected: InstallConfigurationPhaseSetupEnumModel? = null

    override fun initBehaviour() {
        super.initBehaviour()

        // Both progress buttons are looked up in the inflated view with !!, so this must run once
        // the view exists, otherwise it throws NullPointerException.
        viewModel = BaseConfigurationViewModel(
                value = selected,
                method = { adapter.notifyDataSetChanged() },
                titleResId = R.string.install_configuration_phase_setup_title,
                values = InstallConfigurationPhaseSetupEnumModel.values(),
                observeBackChanges = view?.findViewById<View>(R.id.generic_progress_view_button_left)!!.clicks(),
                observeContinueChanges = view?.findViewById<View>(R.id.generic_progress_view_button_right)!!.clicks()
        )

        // Runs only after viewModel is assigned, so it works on the instance built above.
        initViewModel()

        viewModel.observeContinueChanges?.subscribe {
            // selected is read when the click fires, not when the view model was built, and may
            // still be null, which the listener accepts.
            coordinator.didSelectPhaseSetup(selected)
        }
    }

    override val showCancelButton: Boolean = true

    /**
     * The lambda reads coordinator only when it runs, so it calls the coordinator that newInstance
     * set.
     */
    override val cancelMethod: () -> Unit = { coordinator.onCancel() }

    companion object {

        /**
         * Recomputed on every access from the companion object's string form.
         */
        val TAG: String
            get() = InstallConfigurationPhaseSetupFragment.toString()

        fun newInstance(device: DeviceModel,
                        serviceLocation: ServiceLocationModel?,
                        configuration: InstallConfigurationModel,
                        progressViewModel: GenericProgressModel,
                        coordinator: InstallConfigurationCoordinator): InstallConfigurationPhaseSetupFragment {

            return InstallConfigurationPhaseSetupFragment().apply {
                this.device = device
                this.serviceLocation = serviceLocation
                this.configuration = configuration

                // A phase already stored in the configuration starts out selected.
                this.selected = configuration.phase

                this.coordinator = coordinator
                this.progress = progressViewModel
            }
        }
    }
}
