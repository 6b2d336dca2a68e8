/*
 * Holds usage statistics for an appliance and formats each one for display. Missing power, usage
 * and cost values show "---", while missing frequency or time on gives null.
 */
package com.valretro.app.model.appliance

import android.content.Context
import com.valretro.app.R
import java.io.Serializable

data class ApplianceStatsModel(
    val frequency: Int? = null,
    val timeOn: Int? = null,
    val power: ApplianceStatsValueModel? = null,
    val usage: ApplianceStatsValueModel? = null,
    val cost: ApplianceStatsValueModel? = null
) : Serializable {

    fun getFormattedCost() = cost?.formatted ?: "---"

    fun getFormattedUsage() = usage?.formatted ?: "---"

    fun getFormattedPower() = power?.formatted ?: "---"

    /**
     * A frequency of 3 becomes "3x".
     */
    fun getFormattedFrequency() = frequency?.let { "$frequency"+ "x" }

    fun formattedTimeOn(context: Context): String? = timeOn?.let { timeOn ->
        when {
            // timeOn is treated as seconds and split by size. 3725 gives 1 hour and 2 minutes
            // (3725/3600=1, 125/60=2), dropping 5 seconds. 125 gives 2 minutes and 5 seconds. 59
            // or less, including negatives, uses the seconds string.
            timeOn >= 3600 -> context.getString(
                R.string.general_hour_minute_short,
                timeOn / 3600,
                timeOn % 3600 / 60
            )
            timeOn >= 60 -> context.getString(
                R.string.general_minute_second_short,
                timeOn / 60,
                timeOn % 60
            )
            else -> context.getString(R.string.general_seconds_short, timeOn)
        }
    }
}
