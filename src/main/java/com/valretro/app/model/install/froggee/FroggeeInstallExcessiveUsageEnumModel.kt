/*
 * Turns the excessive-usage presets into labelled options and maps a channel's stored consumption
 * back to a preset. generateExcessiveUsageValues writes each title into the enum constants
 * themselves, so the text stays on these shared singletons after the call. getConsumptionForUnit
 * supplies the preset amount that goes in each label. getExcessiveUsageForConsumption refreshes
 * those titles before it picks the matching preset.
 */
package com.valretro.app.model.install.froggee

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.ConfigurationEnumModelInterface

enum class FroggeeInstallExcessiveUsageEnumModel(
    override var title: String? = null,
    override var iconResId: Int? = null,
    override val imageResId: Int? = null,
    override var tintColorResId: Int? = null
) : ConfigurationEnumModelInterface {
    NONE {
        override var titleResId: Int? = R.string.froggee_install_excessive_usage_level_option_none
    },
    LOW {
        override var titleResId: Int? = R.string.froggee_install_excessive_usage_level_option_low
    },
    MEDIUM {
        override var titleResId: Int? = R.string.froggee_install_excessive_usage_level_option_medium
    },
    HIGH {
        override var titleResId: Int? = R.string.froggee_install_excessive_usage_level_option_high
    },
    CUSTOM {
        override var titleResId: Int? = R.string.froggee_install_excessive_usage_level_option_custom
    };

    abstract override var titleResId: Int?

    companion object {
        // Returns all five constants in declaration order. Only LOW, MEDIUM and HIGH can get a
        // suffix, because getConsumptionForUnit gives null for NONE and CUSTOM. For example,
        // MEDIUM with preset 5.0 and unit label "m3" becomes "<medium text> (5.0 m3)".
        fun generateExcessiveUsageValues(
            context: Context?,
            channelSetup: FroggeeChannel?
        ): Array<FroggeeInstallExcessiveUsageEnumModel> {
            val values = arrayListOf<FroggeeInstallExcessiveUsageEnumModel>()
            values().toMutableList().forEach {
                it.titleResId?.let { titleResId ->
                    var unit: String? = channelSetup?.unit?.label
                    var title: String? = context?.getString(titleResId)
                    val consumption = getConsumptionForUnit(channelSetup, it)

                    if (unit != null && consumption != null) {
                        title += " (${consumption} ${unit})"
                    }

                    it.title = title
                }
                values.add(it)
            }
            return values.toTypedArray()
        }

        // Gives null when the channel, its type or its unit is missing, and for NONE and CUSTOM.
        // Otherwise it asks the unit for the preset that matches the channel type.
        fun getConsumptionForUnit(
            channelSetup: FroggeeChannel?,
            excessiveUsage: FroggeeInstallExcessiveUsageEnumModel
        ): Double? {
            channelSetup?.type?.let {
                return when (excessiveUsage) {
                    LOW -> channelSetup.unit?.getExcessiveUsageConsumptionLow(it)
                    MEDIUM -> channelSetup.unit?.getExcessiveUsageConsumptionMedium(it)
                    HIGH -> channelSetup.unit?.getExcessiveUsageConsumptionHigh(it)
                    else -> null
                }
            } ?: return null

        }

        // An explicitly stored excessiveUsage wins. Otherwise the consumption is compared by exact
        // Double equality, with the presets tried in order LOW, MEDIUM, HIGH and then 0.0. A
        // missing unit, type or consumption gives NONE, and an unmatched value such as 3.7 gives
        // CUSTOM.
        fun getExcessiveUsageForConsumption(
            context: Context?,
            channelSetup: FroggeeChannel?
        ): FroggeeInstallExcessiveUsageEnumModel {

            // The returned array is discarded. The call is made only so that the constants' titles
            // are set for this channel.
            generateExcessiveUsageValues(context, channelSetup)
            return channelSetup?.excessiveUsage
                ?: channelSetup?.unit?.let { unit ->
                    channelSetup.type?.let { type ->
                        channelSetup.excessive?.consumption?.let { consumption ->
                            when {
                                consumption == unit.getExcessiveUsageConsumptionLow(type) -> LOW
                                consumption == unit.getExcessiveUsageConsumptionMedium(type) -> MEDIUM
                                consumption == unit.getExcessiveUsageConsumptionHigh(type) -> HIGH
                                consumption == 0.0 -> NONE
                                else -> CUSTOM
                            }
                        } ?: NONE
                    } ?: NONE
                } ?: NONE
        }
    }
}
