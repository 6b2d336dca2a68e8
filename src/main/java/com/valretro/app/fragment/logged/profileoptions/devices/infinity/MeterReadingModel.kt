package com.valretro.app.fragment.logged.profileoptions.devices.infinity

import java.io.Serializable

/**
 * MeterReading Model
 */
class MeterReadingModel(
    // Value multiplied by 1000
    // example 4.505 would be 4505
    val value: Int
) : Serializable
