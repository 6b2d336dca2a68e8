package com.valretro.app.fragment.logged.profileoptions.devices.configuration

import android.view.View

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationCoordinator
import com.valretro.app.fragment.logged.profileoptions.devices.configuration.base.BaseEditConfigurationFragment
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.model.install.InstallConfigurationStarDeltaEnumModel
import com.valretro.app.viewmodel.installation.configuration.BaseConfigurationViewModel

/**
 * Fragment for editing the StarDelta property of the InstallConfigurationModel
 * @property selected Star delta option which is currently selected
 * @property viewModel ViewModel to let the user select the star delta option
 */
class EditConfigurationStarDeltaFragment : BaseEditConfigurationFragment<InstallConfigurationStarDeltaEnumModel>() {
    /**
     * Typed as the concrete enum, which the state saver casts the restored value to.
     */
    override var selected: InstallConfigurationStarDeltaEnumModel? = null
    
    override fun initBehaviour() {
        super.initBehaviour()

        // Captures the value from newInstance or restored state before the view model can emit a
        // new choice. It may be null.
        val baseModel = selected
        // Only refreshes the list. The stored selection is updated through viewModel.selected in
        // initViewModel.
        val setSelected = { selected: InstallConfigurationStarDeltaEnumModel -> adapter.notifyDataSetChanged() }
        val headerId = R.string.install_configuration_stardelta_title
        val options = InstallConfigurationStarDeltaEnumModel.values()
        // Needs the created view, so this must run after onCreateView.
        val submit = requireView().findViewById<View>(R.id.fragment_device_edit_configuration_submit)
        val continueButtonClicks = submit.clicks()
        
        // Set the viewModel of the fragment to a configurationViewModel based on the options and the submit button clicks
        viewModel = BaseConfigurationViewModel(
            baseModel,
            setSelected,
            headerId,
            values = options,
            observeContinueChanges = continueButtonClicks
        )
        
        // Must follow the assignment above, because initViewModel reads the lateinit viewModel.
        initViewModel()
    }
    
    override fun submitConfiguration() {
        super.submitConfiguration()
        // The base class calls this before sending configuration to the API, so the chosen option
        // is included. A null selection writes null.
        configuration.starDelta = selected
    }
    
    companion object {
        /**
         * TAG property for the fragment
         */
        val TAG: String
            get() = toString()

        /**
         * Returns a new instance of the EditConfigurationStarDeltaFragment class
         * @param value The star delta option which is currently selected
         * @param configuration The Installation configuration object which should be changed
         * @param coordinator The navigation coordinator of the fragment
         */
        fun newInstance(
            value: InstallConfigurationStarDeltaEnumModel?,
            configuration: InstallConfigurationModel,
            coordinator: BaseEditConfigurationCoordinator
        ): EditConfigurationStarDeltaFragment {
            // Fields are set directly rather than through arguments, so after recreation only what
            // the state savers restore survives.
            val f = EditConfigurationStarDeltaFragment()
            f.coordinator = coordinator
            f.configuration = configuration
            f.selected = value
            
            return f
        }
    }
}
