/*
 * Carries the result of validating a device activation, with device type, flags, organization,
 * charging station and phase type, all nullable.
 */
package com.valretro.app.model.install

import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.model.OrganizationModel
import com.valretro.app.model.evcharging.EVChargingStationModel
import com.squareup.moshi.Json

class ValidateActivationModel(
    val type: DeviceTypeEnumModel? = null,
    val allowed: Boolean? = null,
    val inUse: Boolean? = null,
    val activatedAtLeastOnce: Boolean? = null,
    val organization: Boolean? = null,
    val linkedOrganization: OrganizationModel? = null,
    @Json(name = "station")
    var chargingStation: EVChargingStationModel? = null,
    var supportsMID: Boolean? = null,
    var supportsModbusTCP: Boolean? = null,
    val phaseType: InstallConfigurationPhaseSetupEnumModel? = null
)
