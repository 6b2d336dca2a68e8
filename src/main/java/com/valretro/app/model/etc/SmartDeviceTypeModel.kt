/*
 * Describes a smart device type with its links, actions and configuration specs, which Moshi reads
 * from the JSON key configurationProperties.
 */
package com.valretro.app.model.etc

import com.squareup.moshi.Json
import java.io.Serializable

data class SmartDeviceTypeModel(
    val category: SmartDeviceCategoryEnumModel? = null,
    val name: String? = null,
    val displayName: String? = null,
    val logoURL: String? = null,
    val manualURL: String? = null,
    @Json(name = "configurationProperties") val specs: List<ConfigurationPropertySpecModel>? = null,
    val actions: List<SmartDeviceActionModel>? = null
) : Serializable {
        /**
         * True whenever manualURL is non-null, whatever its content.
         */
        fun showInfoScreenDuringInstallation(): Boolean =
            this.manualURL != null

        /**
         * Exact, case-sensitive match on name; a null name gives false.
         */
        fun isValretroEvLineChargingStation(): Boolean =
            (this.name == "acchargingcontroller")
    }
