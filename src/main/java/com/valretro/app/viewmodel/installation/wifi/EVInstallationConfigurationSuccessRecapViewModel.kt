/*
 * Recap for the EV line installation configuration. It sets title, message and button resources
 * and reports step 2 of 2.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R

import java.io.Serializable

class EVInstallationConfigurationSuccessRecapViewModel : BaseInstallSuccessViewModel(), Serializable {
    override val titleResId = R.string.ev_line_installation_configuration_success_recap_title
    override val messageResId = R.string.ev_line_installation_configuration_success_recap_message
    override val buttonResId = R.string.ev_line_installation_configuration_success_recap_primary_button
    /**
     * Equal to totalSteps, so this screen is the final step.
     */
    override val currentStep = 2
    override val totalSteps = 2
}
