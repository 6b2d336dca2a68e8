package com.valretro.app.model

import android.content.Context
import com.valretro.app.R
import com.valretro.app.format

enum class DistanceUnitEnumModel(
    val titleResId: Int,
    val energyFactor: Double
) {

    KILOMETER(
        R.string.general_km,
        0.2
    ),
    MILES(
        R.string.general_miles,
        0.2 * 1.609344
    );

    fun calculateRange(context: Context, energyKwh: Double): String {
        // Range is energy divided by the per-unit factor. For example, 10 kWh gives 50 km at 0.2,
        // or about 31 miles at 0.2 * 1.609344. Zero or negative ranges are printed with no decimals.
        val range = (energyKwh * 1 / energyFactor)
        return "${range.format(if (range > 0) 2 else 0)} ${context.getString(titleResId)}"
    }

    fun calculateRangePerMinute(context: Context, energyKwh: Double): String {
        // Same range spread over 60 minutes, e.g. 10 kWh in km gives 50 / 60 ≈ 0.83.
        val range = (energyKwh * 1 / energyFactor / 60)
        return String.format(
            context.getString(R.string.charge_card_live_km_per_minute),
            if (range > 0) range.format(2) else range.format(0)
        )
    }
}
