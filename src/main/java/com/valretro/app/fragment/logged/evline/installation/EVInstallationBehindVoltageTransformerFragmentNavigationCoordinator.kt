/*
 * Lets the behind-voltage-transformer screen report a saved answer, passing along whether overload
 * protection should be updated.
 */
package com.valretro.app.fragment.logged.evline.installation

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator

interface EVInstallationBehindVoltageTransformerFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didSelectBehindVoltageTransformer(shouldUpdateOverloadProtection: Boolean)
}
