/*
 * Declares what the high-level detail screen needs from its coordinator: per-field update
 * callbacks that take enum values, plus didChangeHighLevelConfig for the whole configuration, on
 * top of the base installation flow calls such as onCancel.
 */
package com.valretro.app.fragment.installation.infinity.highlevel

import com.valretro.app.fragment.installation.BaseInstallationFlowNavigationCoordinator
import com.valretro.app.model.appliance.ApplianceCategoryEnumModel
import com.valretro.app.model.install.InfinityCircuitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelConfigurationModel
import com.valretro.app.model.install.InfinityHighLevelMaxAmpereEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationSolarExportEnumModel

interface InfinityInstallHighLevelDetailFragmentNavigationCoordinator : BaseInstallationFlowNavigationCoordinator {

    fun updateHighLevelApplianceCategory(applianceCategory: ApplianceCategoryEnumModel)

    fun updateHighLevelCircuitType(circuitType: InfinityCircuitTypeEnumModel)

    fun updateHighLevelMeasurementSolarExport(solarExport: InstallConfigurationSolarExportEnumModel)

    fun updateHighLevelMaximumAmpere(maxAmpere: InfinityHighLevelMaxAmpereEnumModel)

    fun updateHighLevelNumberOfPhases(phaseType: InfinityPhaseTypeEnumModel)

    /**
     * The fragment calls this with the whole configuration after removing or writing back a
     * measurement, and only when that measurement's uuid was found.
     */
    fun didChangeHighLevelConfig(highLevelConfig: InfinityHighLevelConfigurationModel)

}
