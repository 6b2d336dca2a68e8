/*
 * Serializable load-management settings with nullable fields; the schedule list defaults to an
 * empty list, not null.
 */
package com.valretro.app.model.etc

import java.io.Serializable

data class LoadManagementModel(
    var active: Boolean? = null,

    var optimizationStrategy: OptimizationStrategyEnumModel? = null,

    var minimumProductionPercentage: Int? = null,

    var schedules: MutableList<LoadManagementScheduleModel>? = mutableListOf()
) : Serializable
