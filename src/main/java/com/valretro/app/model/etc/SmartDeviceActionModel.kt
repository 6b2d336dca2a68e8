/*
 * Describes one action a smart device offers, with its name, label and description. Its parameter
 * specs are read from the JSON key parameterSpecs.
 */
package com.valretro.app.model.etc

import com.squareup.moshi.Json
import java.io.Serializable

class SmartDeviceActionModel (
    var name: String? = null,
    var displayName: String? = null,
    var description: String? = null,
    @Json(name = "parameterSpecs")
    var specs: List<ConfigurationPropertySpecModel>? = null
) : Serializable {
    companion object {
        const val ACTION_NAME_START_NOW = "startNow"
    }
}
