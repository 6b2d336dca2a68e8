/*
 * Wraps one optional InfinityMeasurementModel in the field actual, null by default.
 */
package com.valretro.app.model

import com.valretro.app.model.install.InfinityMeasurementModel

data class DeviceMidModel(
    val actual : InfinityMeasurementModel? = null,
)
