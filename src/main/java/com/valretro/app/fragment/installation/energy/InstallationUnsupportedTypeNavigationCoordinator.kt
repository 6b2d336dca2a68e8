/*
 * The unsupported-type screen uses only the base installation flow navigation and adds no actions.
 */
package com.valretro.app.fragment.installation.energy

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface InstallationUnsupportedTypeNavigationCoordinator : BaseInstallationFlowNavigationCoordinator
