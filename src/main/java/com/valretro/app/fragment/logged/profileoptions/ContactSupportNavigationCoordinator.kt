/*
 * Coordinator type for the contact support screen, adding nothing to the installation flow
 * coordinator.
 */
package com.valretro.app.fragment.logged.profileoptions

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface ContactSupportNavigationCoordinator: BaseInstallationFlowNavigationCoordinator
