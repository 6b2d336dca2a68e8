package com.valretro.app.model.install.froggee

import java.io.Serializable

/**
 * Firmware version and url of a Froggee.
 */
class FroggeeFirmwareModel(var version: String? = null, var url: String? = null) : Serializable
