/*
 * Holds a device's installation details, taking the time zone and electricity currency from the
 * JVM defaults when each instance is built.
 */
package com.valretro.app.model

import java.util.Currency
import java.util.Locale
import java.util.TimeZone

data class DeviceInstallationModel(
    val name: String? = null,

    val timeZone: String = TimeZone.getDefault().id,
    val longitude: Double? = 0.0,
    val latitude: Double? = 0.0,
    var serialNumber: String? = null,

    val electricityCurrency: String = Currency.getInstance(Locale.getDefault()).currencyCode,

    var type: ServiceLocationBuildingTypeEnumModel? = null,
    var organization: OrganizationModel? = null
) {
    /**
     * Copies a DeviceModel's fields; time zone and currency keep the JVM defaults, and null
     * coordinates stay null.
     */
    constructor(deviceModel: DeviceModel) : this(
        name = deviceModel.name,
        longitude = deviceModel.longitude,
        latitude = deviceModel.latitude,
        serialNumber = deviceModel.serialNumber,
        type = deviceModel.buildingType,
        organization = deviceModel.organization
    )
}
