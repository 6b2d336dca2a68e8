/*
 * Lists the optimization strategies, each with optional string resource ids for a display title
 * and description.
 */
package com.valretro.app.model.etc

import com.valretro.app.R
import java.io.Serializable

enum class OptimizationStrategyEnumModel(val titleResId: Int? = null, val descriptionResId: Int? = null) : Serializable {

    /**
     * NONE passes no arguments, so both its title and description ids stay null and callers must
     * handle that.
     */
    NONE(),

    EXCESS_ONLY(
        R.string.etc_ev_line_optimization_strategy_excess_only_title,
        R.string.etc_ev_line_optimization_strategy_excess_only_message
    ),

    SCHEDULES_FIRST_THEN_EXCESS(
        R.string.etc_ev_line_optimization_strategy_schedules_then_excess_title,
        R.string.etc_ev_line_optimization_strategy_schedules_then_excess_message
    ),

    SCHEDULES_ONLY(
        R.string.etc_ev_line_optimization_strategy_schedules_only_title,
        R.string.etc_ev_line_optimization_strategy_schedules_only_message
    )
}
