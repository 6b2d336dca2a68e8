/*
 * Defines the navigation actions that the sensors fragment calls: one for a tapped sensor with its
 * configuration, and one for continuing when no sensors exist.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel
import com.valretro.app.model.install.InfinitySensorModel

interface InfinityInstallSensorsNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didTapInfinitySensor(sensor: InfinitySensorModel, infinityConfig: InfinityConfigurationModel)

    fun didTapNextWhenNoSensors()
}
