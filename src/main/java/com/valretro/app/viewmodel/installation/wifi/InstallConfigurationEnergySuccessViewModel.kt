/*
 * Success screen model for the install configuration step in the energy flow. On construction it
 * turns each configured option that is non-null into a row with a title and an icon. The options
 * are solar panel, solar export, phase and star-delta, and they are added in that order.
 */
package com.valretro.app.viewmodel.installation.wifi

import com.valretro.app.R
import com.valretro.app.model.install.InstallConfigurationModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import java.io.Serializable

class InstallConfigurationEnergySuccessViewModel(
    val configuration: InstallConfigurationModel
) : BaseInstallSuccessViewModel(), Serializable {
    // region Properties
    override val titleResId: Int? = R.string.install_configuration_complete_title
    override val messageResId: Int? = R.string.install_configuration_complete_message

    override val buttonResId: Int? = R.string.install_configuration_complete_button_yes

    /**
     * This screen reports itself as step 2 of 3.
     */
    override val currentStep: Int? = 2
    override val totalSteps: Int? = 3
    // endregion

    // region Initialize
    init {
        // Prepare items
        items = arrayListOf()

        // Each option supplies its own title and icon resources. Null options add no row, so the
        // list can end up empty.
        configuration.solarPanel?.let {
            items.add(SuccessItemValueViewModel(
                titleResId = it.titleResId,
                iconResId = it.iconResId
            ))
        }

        configuration.solarExport?.let {
            items.add(SuccessItemValueViewModel(
                titleResId = it.titleResId,
                iconResId = it.iconResId
            ))
        }

        configuration.phase?.let {
            items.add(SuccessItemValueViewModel(
                titleResId = it.titleResId,
                iconResId = it.iconResId
            ))
        }

        configuration.starDelta?.let {
            items.add(SuccessItemValueViewModel(
                titleResId = it.titleResId,
                iconResId = it.iconResId
            ))
        }
    }

    // endregion
}
