/*
 * Holds an optional appliance category plus a required list of on/off timestamp pairs.
 */
package com.valretro.app.model.appliance

import java.io.Serializable

data class ManualLearningModel(
    val applianceType: ApplianceCategoryEnumModel? = null,
    val timestamps: List<ManualLearningTimestampModel>
) : Serializable
