/*
 * Names each kind of usage the app reports and carries the resources its screens need: a menu icon
 * and title, a chart color, and titles, messages and icons for the usage and cost summaries. It
 * also implements SelectEnumModelInterface, so the types can fill a selection list. sortIndex
 * fixes the display order, and isDisplayable leaves out grid import, solar export,
 * self-consumption and self-sufficiency.
 */
package com.valretro.app.model.usage

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.homecontrol.SelectEnumModelInterface

/**
 * Every parameter defaults to null, so each constant sets only what it uses and readers must
 * handle null IDs. GRID_IMPORT, SOLAR_EXPORT and INPUT_MODULE_CUSTOM set nothing, and no constant
 * sets title or tintColorResId.
 */
enum class UsageTypeEnumModel(
    @DrawableRes override var iconResId: Int? = null,
    @ColorRes val colorResId: Int? = null,
    @StringRes override var titleResId: Int? = null,
    @StringRes val titleUsageResId: Int? = null,
    @StringRes val titleOverallUsageResId: Int? = null,
    @StringRes val messageUsageResid: Int? = null,
    @DrawableRes val iconUsageResid: Int? = null,
    @StringRes val titleCostResId: Int? = null,
    @StringRes val messageCostResId: Int? = null,
    @DrawableRes val iconCostResid: Int? = null,
    override var title: String? = null,
    override var tintColorResId: Int? = null
) : SelectEnumModelInterface {
    GAS(
        iconResId = R.drawable.ic_gas,
        colorResId = R.color.gas,
        titleResId = R.string.usage_gas_title,
        titleUsageResId = R.string.usage_gas_total_title,
        titleOverallUsageResId = R.string.usage_title_total_gas,
        messageUsageResid = R.string.usage_gas_total_message,
        iconUsageResid = R.drawable.ic_gas,
        titleCostResId = R.string.usage_gas_total_cost_title,
        messageCostResId = R.string.usage_gas_total_cost_message,
        iconCostResid = R.drawable.ic_money
    ),
    WATER(
        iconResId = R.drawable.ic_water,
        colorResId = R.color.water,
        titleResId = R.string.usage_water_title,
        titleUsageResId = R.string.usage_water_total_title,
        titleOverallUsageResId = R.string.usage_title_total_water,
        messageUsageResid = R.string.usage_water_total_message,
        iconUsageResid = R.drawable.ic_water,
        titleCostResId = R.string.usage_water_total_cost_title,
        messageCostResId = R.string.usage_water_total_cost_message,
        iconCostResid = R.drawable.ic_money
    ),
    ELECTRICITY(
        iconResId = R.drawable.ic_electricity,
        colorResId = R.color.electricity,
        titleResId = R.string.usage_electricity_title,
        titleUsageResId = R.string.usage_electricity_total_title,
        titleOverallUsageResId = R.string.usage_title_total_consumption,
        messageUsageResid = R.string.usage_electricity_total_message,
        iconUsageResid = R.drawable.ic_electricity,
        titleCostResId = R.string.usage_electricity_total_cost_title,
        messageCostResId = R.string.usage_electricity_total_cost_message,
        iconCostResid = R.drawable.ic_money
    ),
    /**
     * ALWAYS_ON uses white as its chart color and shares usage_title_total_consumption as its
     * overall title with ELECTRICITY.
     */
    ALWAYS_ON(
        iconResId = R.drawable.ic_always_on,
        colorResId = R.color.white,
        titleResId = R.string.usage_always_on_title,
        titleUsageResId = R.string.usage_always_on_total_title,
        titleOverallUsageResId = R.string.usage_title_total_consumption,
        messageUsageResid = R.string.usage_always_on_total_message,
        iconUsageResid = R.drawable.ic_always_on,
        titleCostResId = R.string.usage_always_on_total_cost_title,
        messageCostResId = R.string.usage_always_on_total_cost_message,
        iconCostResid = R.drawable.ic_money
    ),
    /**
     * SOLAR's overall title is the production string rather than a consumption one.
     */
    SOLAR(
        iconResId = R.drawable.ic_solar,
        colorResId = R.color.solar,
        titleResId = R.string.usage_solar_title,
        titleUsageResId = R.string.usage_solar_total_title,
        titleOverallUsageResId = R.string.usage_title_total_production,
        messageUsageResid = R.string.usage_solar_total_message,
        iconUsageResid = R.drawable.ic_solar,
        titleCostResId = R.string.usage_solar_total_cost_title,
        messageCostResId = R.string.usage_solar_total_cost_message,
        iconCostResid = R.drawable.ic_money
    ),
    /**
     * SELF_CONSUMPTION and SELF_SUFFICIENCY carry only a usage title and message, so they have no
     * icon, color or cost texts. isDisplayable is false for both.
     */
    SELF_CONSUMPTION(
        titleUsageResId = R.string.usage_self_consumption_title,
        messageUsageResid = R.string.usage_self_consumption_message
    ),
    SELF_SUFFICIENCY(
        titleUsageResId = R.string.usage_self_sufficiency_title,
        messageUsageResid = R.string.usage_self_sufficiency_message
    ),
    /**
     * GRID_IMPORT and SOLAR_EXPORT carry no resources at all and are not displayable.
     */
    GRID_IMPORT,
    SOLAR_EXPORT,
    /**
     * A custom input-module channel: no resources either, but displayable.
     */
    INPUT_MODULE_CUSTOM;

    /**
     * Display order: electricity, always-on, solar, gas, water, custom channel, then the rest.
     */
    val sortIndex: Int
        get() = when (this) {
            // Example: sorting GAS, SOLAR, ELECTRICITY by sortIndex (3, 2, 0) gives ELECTRICITY,
            // SOLAR, GAS. Every unlisted type shares 6, so among those types a stable sort keeps
            // the input order.
            ELECTRICITY -> 0
            ALWAYS_ON -> 1
            SOLAR -> 2
            GAS -> 3
            WATER -> 4
            INPUT_MODULE_CUSTOM -> 5
            else -> 6
        }

    /**
     * Icon of the usage-type menu item while this type is selected.
     */
    val menuIconResId: Int?
        get() = iconResId

    val isDisplayable: Boolean
        get() {
            // Anything not listed counts as displayable, including INPUT_MODULE_CUSTOM, which has
            // no resources. A new constant therefore shows up unless it is added here.
            return when (this) {
                GRID_IMPORT -> false
                SOLAR_EXPORT -> false
                SELF_CONSUMPTION -> false
                SELF_SUFFICIENCY -> false
                else -> true
            }
        }
}
