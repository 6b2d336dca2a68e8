package com.valretro.app.model

import java.io.Serializable

data class ChildServiceLocationModel(
        var id: Int = 0,

        // The service location name
        var name: String? = null,

        // Allows a service location to retrieve the parent organization object
        val organization: OrganizationModel? = null,

        // Unique identifier for this service location
        var uuid: String? = null,

        var latitude: Double = 0.toDouble(),

        var longitude: Double = 0.toDouble(),

        val supportedDeviceTypes: List<DeviceTypeEnumModel>? = null

) : Serializable {

    /**
     * A null uuid is interpolated as "null", giving the topic "servicelocation/null/tracking".
     */
    val trackingTopic: String
        get() = "servicelocation/$uuid/tracking"

}
