/*
 * Adds one callback to the base flow callbacks, which reports the measurement once an appliance
 * category has been entered on this step.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelApplianceFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    fun didEnterApplianceCategory(measurement: InfinityHighLevelMeasurementModel)
}
