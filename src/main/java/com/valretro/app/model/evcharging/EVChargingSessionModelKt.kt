/*
 * Extensions turning a session's times into a clock base and its tariffs into a formatted cost.
 */
@file:JvmName("EVChargingSessionModelKt")

package com.valretro.app.model.evcharging

import android.os.SystemClock

import java.text.NumberFormat
import java.util.Calendar
import kotlin.math.abs

fun EVChargingSessionModel.elapsedTime(): Long {
    val toTime = this.to ?: Calendar.getInstance().timeInMillis

    var elapsedTime = 0.toLong()
    if (this.from != null) {
        elapsedTime = toTime - this.from!!
        // Gives the elapsedRealtime instant the session duration ago, e.g. 10 minutes run at
        // uptime 1,000,000 ms gives 400,000; no from gives 0.
        elapsedTime = SystemClock.elapsedRealtime() - elapsedTime
    }
    return elapsedTime
}

fun EVChargingSessionModel.calculatedCost(energy: Double): String {
    // Missing rates count as 0, missing factors as 1 and open ends as now; e.g. fixed 1, energy 10
    // at 0.3 and 2 hours at 0.5 sum to 5, and VAT 1.2 makes 6.
    val cost: Double =
        ((this.station?.tariffs?.fixed ?: 0.0) + abs(energy * (this.station?.tariffs?.energy ?: 0.0)) + (this.station?.tariffs?.time ?: 0.0) * (((this.to ?: Calendar.getInstance().timeInMillis) - (this.from ?: Calendar.getInstance().timeInMillis)).toDouble() / (1000.0 * 60.0 * 60.0)))
        .times(this.station?.tariffs?.profitMargin ?: 1.0)
        .times(this.station?.tariffs?.vatRate ?: 1.0)
        .times(this.station?.tariffs?.userDiscountFactor ?: 1.0)
    val currencyFormatter: NumberFormat = this.currencyFormatter
    return currencyFormatter.format(cost)
}
