/*
 * Serializable reading snapshot whose fields all default to null, so any subset can be left unset.
 */
package com.valretro.app.model.install.froggee

import java.io.Serializable

class FroggeeReading(
    var timestamp: Long? = null,
    var value1: Double? = null,
    var value2: Double? = null,
    var temperature: Double? = null,
    var humidity: Double? = null,
    var battery: Double? = null
) : Serializable
