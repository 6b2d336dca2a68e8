/*
 * Callback asking the host to validate its next button for a configuration.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.model.evcharging.EVChargingStationConfigModel

interface EVInstallationConfigurationListener {
    fun validateNextButton(config: EVChargingStationConfigModel)
}
