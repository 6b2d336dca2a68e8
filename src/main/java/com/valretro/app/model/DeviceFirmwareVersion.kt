/*
 * Serializable pair of the device firmware's current and target versions.
 */
package com.valretro.app.model

import java.io.Serializable

class DeviceFirmwareVersion (
    var current: String? = null,
    var target: String? = null
) : Serializable
