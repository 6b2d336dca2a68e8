/*
 * Pairs an optional measurement phase, which defaults to null, with an integer index.
 */
package com.valretro.app.adapter.appliance.viewholder

import com.valretro.app.model.install.InfinityMeasurementPhaseEnumModel

data class ApplianceLivePhaseModel(val phase: InfinityMeasurementPhaseEnumModel? = null, val index: Int)
