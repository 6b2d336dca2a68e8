/*
 * Defines the step the clamp-check fragment calls on continue, passing the measurement with its
 * chosen CT type and the configuration, on top of the base flow callbacks.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinityMeasurementModel

interface InfinityInstallClampCheckFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didTapNextOnClampCheckFragment(measurement: InfinityMeasurementModel, infinityConfig: InfinityConfigurationModel)
}
