/*
 * Declares the callback the clamp check fragment invokes on continue, passing the measurement
 * after its CT type has been set.
 */
package com.valretro.app.fragment.logged.profileoptions.devices.infinity.pairsensor

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityPairSensorClampCheckFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnCTClampCheckFragment(measurement:InfinityMeasurementModel)
}
