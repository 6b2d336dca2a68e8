/*
 * Holds one on/off pair of Long timestamps, both mutable and nullable.
 */
package com.valretro.app.model.appliance

import java.io.Serializable

data class ManualLearningTimestampModel(
    var on: Long? = null,
    var off: Long? = null
) : Serializable
