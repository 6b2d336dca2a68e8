/*
 * Ties each tariff type to Android string and drawable resource ids for its name, title and icon,
 * plus an optional description string.
 */
package com.valretro.app.model.tariffs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R

enum class TariffTypeModel(
    @StringRes val nameResId: Int,
    @StringRes val titleResId: Int,
    @DrawableRes val iconResId: Int,
    @StringRes val descriptionResId: Int? = null
) {
    /**
     * Only ELECTRICITY passes a description; WATER and GAS leave descriptionResId null, so callers
     * must handle its absence.
     */
    ELECTRICITY(
        R.string.tariffs_overview_type_electricity,
        R.string.tariffs_overview_type_electricity_title,
        R.drawable.ic_electricity,
        R.string.tariffs_overview_type_electricity_description
    ),
    WATER(
        R.string.tariffs_overview_type_water,
        R.string.tariffs_overview_type_water_title,
        R.drawable.ic_water
    ),
    GAS(
        R.string.tariffs_overview_type_gas,
        R.string.tariffs_overview_type_gas_title,
        R.drawable.ic_gas
    )
}
