/*
 * Declares the callback the add-info fragment calls when the user continues, on top of the base
 * installation flow coordinator's calls.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel

interface InfinityInstallHighLevelAddInfoFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun didTapNextOnHighLevelAddInfo(measurement: InfinityHighLevelMeasurementModel)
}
