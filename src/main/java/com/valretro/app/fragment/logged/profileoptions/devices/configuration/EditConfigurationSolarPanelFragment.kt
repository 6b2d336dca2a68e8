/*
 * Lets the user pick one InstallConfigurationSolarPanelEnumModel value while editing an install
 * configuration. newInstance sets the coordinator, configuration and current choice on a new
 * fragment before it is shown. initBehaviour builds a BaseConfigurationViewModel from the current
 * selection, all enum constants and the submit button's click stream. submitConfiguration copies
 * selected into configuration.solarPanel, and the matching StateSaver keeps selected across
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
import com.valretro.app.model.install.InstallConfigurationSolarPanelEnumModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class EditConfigurationSolarPanelFragment :
    BaseEditConfigurationFragment<InstallConfigurationSolarPanelEnumModel>() {

    companion object {
        val TAG: String
            get() = EditConfigurationSolarPanelFragment.toString()

        /**
         * The fields are assigned directly on the new instance, and of these three only selected
         * is written by this fragment's own saver.
         */
        fun newInstance(
            value: InstallConfigurationSolarPanelEnumModel?,
            configuration: InstallConfigurationModel,
            coordinator: BaseEditConfigurationCoordinator
        ): EditConfigurationSolarPanelFragment = EditConfigurationSolarPanelFragment().apply {
            this.coordinator = coordinator
            this.configuration = configuration
            this.selected = value
        }
    }

    /**
     * Null means no solar panel option has been chosen, and it reaches configuration.solarPanel as
     * null on submit.
     */
    override var selected: InstallConfigurationSolarPanelEnumModel? = null

    override fun initBehaviour() {
        // The base setup runs first, and requireView below needs the view to exist.
        super.initBehaviour()
        // The lambda redraws every adapter row, and values gives all constants in declaration
        // order.
        viewModel =
            BaseConfigurationViewModel(
                value = selected,
                method = {
                    adapter.notifyDataSetChanged()
                },
                titleResId = R.string.install_configuration_solar_panels,
                values = InstallConfigurationSolarPanelEnumModel.values(),
                observeContinueChanges = requireView().findViewById<View>(R.id.fragment_device_edit_configuration_submit).clicks()
            )
        // Runs after viewModel is assigned so that it works with this view model.
        initViewModel()
    }

    override fun submitConfiguration() {
        super.submitConfiguration()
        // Stores the choice, possibly null, in the configuration passed to newInstance.
        configuration.solarPanel = selected
    }

}
