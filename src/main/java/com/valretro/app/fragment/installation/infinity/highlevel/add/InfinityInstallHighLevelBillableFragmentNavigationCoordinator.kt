/*
 * Navigation callbacks for the billable step, added to the base flow ones. One reports a
 * measurement marked non-billable along with its phase type, and the other reports a high-level
 * measurement being added.
 */
package com.valretro.app.fragment.installation.infinity.highlevel.add

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel

interface InfinityInstallHighLevelBillableFragmentNavigationCoordinator: BaseInstallationFlowNavigationCoordinator {
    fun didSelectNonBillable(measurement: InfinityHighLevelMeasurementModel, phaseType: InfinityPhaseTypeEnumModel)
    fun didAddHighLevelMeasurement(measurement: InfinityHighLevelMeasurementModel)
}
