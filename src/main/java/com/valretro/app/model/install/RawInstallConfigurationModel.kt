/*
 * Holds the raw install-configuration answers; every field is nullable, defaulting to null until
 * set.
 */
package com.valretro.app.model.install

data class RawInstallConfigurationModel(
    var isSolar: Boolean? = null,
    var phaseType: InstallConfigurationPhaseSetupEnumModel? = null,
    var threePhaseConfiguration: InstallConfigurationStarDeltaEnumModel? = null,
    var export: InstallConfigurationSolarExportEnumModel? = null
)
