/*
 * Lets the user pick one InstallConfigurationPhaseSetupEnumModel value while editing an install
 * configuration. newInstance sets the coordinator, configuration and current choice on a new
 * fragment before it is shown. initBehaviour then builds a BaseConfigurationViewModel from the
 * current selection, every enum constant and the submit button's click stream. submitConfiguration
 * copies selected into configuration.phase, and the matching StateSaver keeps selected across
 * recreation.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationFragment
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class EditConfigurationPhaseSetupFragment :
    BaseEditConfigurationFragment<InstallConfigurationPhaseSetupEnumModel>() {

    companion object {
        val TAG: String
            get() = EditConfigurationPhaseSetupFragment.toString()

        /**
         * Assigns fields directly on the new instance instead of going through arguments, and of
         * these three only selected is written by this fragment's own saver.
         */
        fun newInstance(
            value: InstallConfigurationPhaseSetupEnumModel?,
            configuration: InstallConfigurationModel,
            coordinator: BaseEditConfigurationCoordinator
        ): EditConfigurationPhaseSetupFragment = EditConfigurationPhaseSetupFragment().apply {
            this.coordinator = coordinator
            this.configuration = configuration
            this.selected = value
        }
    }

    /**
     * Null means that no phase setup has been chosen yet, and it is written to configuration.phase
     * as null on submit.
     */
    override var selected: InstallConfigurationPhaseSetupEnumModel? = null

    override fun initBehaviour() {
        // The base setup runs first, and requireView below needs the view to exist already.
        super.initBehaviour()
        // The lambda redraws every adapter row, and values lists all constants in declaration
        // order.
        viewModel =
            BaseConfigurationViewModel(
                value = selected,
                method = {
                    adapter.notifyDataSetChanged()
                },
                titleResId = R.string.install_configuration_phase_setup_title,
                values = InstallConfigurationPhaseSetupEnumModel.values(),
                observeContinueChanges = requireView().findViewById<View>(R.id.fragment_device_edit_configuration_submit).clicks()
            )
        // Must follow the assignment above so that it works with this view model.
        initViewModel()
    }

    override fun submitConfiguration() {
        super.submitConfiguration()
        // Writes the current choice, possibly null, into the configuration passed to newInstance.
        configuration.phase = selected
    }

}
