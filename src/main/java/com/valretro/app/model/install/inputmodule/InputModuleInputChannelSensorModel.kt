package com.valretro.app.model.install.inputmodule

import java.io.Serializable

/**
 * The sensor an input channel belongs to; its id filters usage requests.
 */
class InputModuleInputChannelSensorModel(var id: Int? = null, var serialNumber: String? = null) : Serializable
