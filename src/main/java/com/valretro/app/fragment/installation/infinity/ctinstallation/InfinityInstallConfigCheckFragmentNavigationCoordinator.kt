/*
 * Navigation callbacks for the config check: one for going on to the photos step, one for
 * continuing with the loaded configuration.
 */
package com.valretro.app.fragment.installation.infinity.ctinstallation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityConfigurationModel

interface InfinityInstallConfigCheckFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {
    fun didTapNextOnConfigCheckForPhotos()
    fun didTapNextOnConfigCheckFragment(infinityConfig: InfinityConfigurationModel)
}
