/*
 * Lets the user pick one InstallConfigurationSolarExportEnumModel value while editing an install
 * configuration. newInstance sets the coordinator, configuration and current choice on a new
 * fragment before it is shown. initBehaviour builds a BaseConfigurationViewModel from the current
 * selection, all enum constants and the submit button's click stream. submitConfiguration then
 * copies selected into configuration.solarExport, while the matching StateSaver keeps selected
 * across recreation.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.configuration

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationFragment
import com.valretro.app.model.install.ConfigurationEnumModelInterface
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

class EditConfigurationSolarExportFragment :
    BaseEditConfigurationFragment<InstallConfigurationSolarExportEnumModel>() {

    companion object {
        val TAG: String
            get() = EditConfigurationSolarExportFragment.toString()

        /**
         * The three fields are assigned directly on the new instance, and of these only selected
         * is written by this fragment's own saver.
         */
        fun newInstance(
            value: InstallConfigurationSolarExportEnumModel?,
            configuration: InstallConfigurationModel,
            coordinator: BaseEditConfigurationCoordinator
        ): EditConfigurationSolarExportFragment = EditConfigurationSolarExportFragment().apply {
            this.coordinator = coordinator
            this.configuration = configuration
            this.selected = value
        }
    }

    /**
     * Null stands for no solar export choice yet, and it is written to configuration.solarExport
     * as null on submit.
     */
    override var selected: InstallConfigurationSolarExportEnumModel? = null

    override fun initBehaviour() {
        // The base setup runs first, and the submit button lookup below needs the view to exist.
        super.initBehaviour()
        // The lambda redraws every adapter row, and the list rows follow the enum's declaration
        // order.
        viewModel =
            BaseConfigurationViewModel(
                value = selected,
                method = {
                    adapter.notifyDataSetChanged()
                },
                titleResId = R.string.install_configuration_solar_export_title,
                values = InstallConfigurationSolarExportEnumModel.values(),
                observeContinueChanges = requireView().findViewById<View>(R.id.fragment_device_edit_configuration_submit).clicks()
            )
        // Called after viewModel is assigned so that it works with this view model.
        initViewModel()
    }

    override fun submitConfiguration() {
        super.submitConfiguration()
        // Stores the choice, possibly null, in the configuration given to newInstance.
        configuration.solarExport = selected
    }

}
