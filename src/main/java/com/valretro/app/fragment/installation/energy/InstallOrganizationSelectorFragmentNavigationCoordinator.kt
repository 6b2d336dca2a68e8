/*
 * Callbacks used by the organization selector's view model. A chosen organization goes to
 * didSelectOrganization, and cancel comes from the base flow interface.
 */
package com.valretro.app.fragment.installation.energy

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.OrganizationModel

/**
 * Interface with reference to the viewModel's needed actions.
 *
 */
interface InstallOrganizationSelectorFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didSelectOrganization(organization: OrganizationModel)
}
