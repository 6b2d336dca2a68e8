/*
 * Enumerates the rate types an EnergyRateModel can carry and attaches to each a name string, an
 * icon drawable, a description string and a message string, in that constructor order.
 */
package com.valretro.app.model

import com.valretro.app.R

/**
 * All four IDs are non-null Ints, unlike the nullable ones in SpecName, so every constant must
 * supply each resource.
 */
enum class EnergyRateTypeModel(val nameResId: Int,
                               val iconResId: Int,
                               val descriptionResId: Int,
                               val messageResId: Int) {
    GRID_IMPORT(R.string.home_detail_rates_grid_import, R.drawable.ic_import_energy, R.string.home_detail_rates_grid_import_description, R.string.home_detail_rates_grid_import_message),
    GRID_EXPORT(R.string.home_detail_rates_grid_export, R.drawable.ic_export_energy, R.string.home_detail_rates_grid_export_description, R.string.home_detail_rates_grid_export_message),
    SOLAR_BONUS(R.string.home_detail_rates_solar_bonus, R.drawable.ic_solar, R.string.home_detail_rates_solar_bonus_description, R.string.home_detail_rates_solar_bonus_message),
    GAS(R.string.home_detail_rates_gas, R.drawable.ic_gas, R.string.home_detail_rates_gas_description, R.string.home_detail_rates_gas_message),
    WATER(R.string.home_detail_rates_water, R.drawable.ic_water, R.string.home_detail_rates_water_description, R.string.home_detail_rates_water_message)
}
