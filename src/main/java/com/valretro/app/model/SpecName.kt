/*
 * Maps each spec name to an outline icon, a color and, for some, a filled icon. Constant names are
 * lower camel case apart from UNKNOWN, so name-based lookups such as valueOf must use that exact
 * spelling.
 */
package com.valretro.app.model

import com.valretro.app.R

/**
 * All three properties are nullable, yet only iconFilledResId is ever null; gas, water, solar and
 * electricity are the only entries with a filled icon.
 */
enum class SpecName(val iconResId: Int?, val colorResid: Int?, val iconFilledResId: Int?) {
    /**
     * Uses the appliances icon with the alwaysOn color, whereas alwaysOn below has its own icon.
     */
    alwaysOnPercentage(R.drawable.ic_appliances, R.color.alwaysOn, null),
    gas(R.drawable.ic_gas, R.color.gas, R.drawable.ic_gas_filled),
    water(R.drawable.ic_water, R.color.water, R.drawable.ic_water_filled),
    solar(R.drawable.ic_solar, R.color.solar, R.drawable.ic_solar_filled),
    electricity(R.drawable.ic_electricity, R.color.electricity, R.drawable.ic_electricity_filled),
    alwaysOn(R.drawable.ic_always_on, R.color.alwaysOn, null),
    appliances(R.drawable.ic_appliances, R.color.appliances, null),
    /**
     * From here through UNKNOWN every constant shares the appliances icon and colorPrimaryDark, so
     * these entries render identically.
     */
    count(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    events(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    total(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    organization(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryId(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryName(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryMode(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryCurrentStateOfCharge(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryCurrentCapacity(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryMaximumCapacity(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryManufacturerName(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    batteryDeviceTypeName(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    scoreType(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    totalScore(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    alwaysOnScore(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    grading(R.drawable.ic_appliances, R.color.colorPrimaryDark, null),
    UNKNOWN(R.drawable.ic_appliances, R.color.colorPrimaryDark, null)
}
