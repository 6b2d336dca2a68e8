/*
 * Serializable record of a device's connection mode and registration status.
 */
package com.valretro.app.model

import java.io.Serializable

class DeviceInstallationInfoModel(
    var connectivityConfiguration: DeviceConnectionModeEnumModel? = null,
    var registrationStatus: String? = null
) : Serializable
