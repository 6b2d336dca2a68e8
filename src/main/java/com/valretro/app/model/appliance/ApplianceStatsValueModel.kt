/*
 * Holds one appliance statistic as an optional amount with either a currency code or a unit, and
 * turns it into display text through the formatted property.
 */
package com.valretro.app.model.appliance

import com.valretro.app.model.UnitTypeEnumModel
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

data class ApplianceStatsValueModel(
    val value: Double? = null,
    val unit: UnitTypeEnumModel? = null,
    val currency: String? = null
) : Serializable {
    /**
     * Computed on every read: a missing or non-positive value gives "---"; otherwise currency
     * takes precedence over unit, and with neither the raw Double is printed.
     */
    val formatted: String
        get() {
            return if (value != null && value > 0.0) {
                if (currency != null) {
                    // Uses the default locale's currency style; Currency.getInstance throws for a
                    // code that is not ISO 4217, and zero fraction digits mean 12.6 shows as 13.
                    val format = NumberFormat.getCurrencyInstance()
                    format.currency = Currency.getInstance(currency)
                    format.maximumFractionDigits = 0
                    if (value == 0.0) {
                        "< ${format.format(1.0)}"
                    } else {
                        "${format.format(value)}"
                    }
                } else if (unit != null) {
                    if (value == 0.0) {
                        "${unit.format(1.0)}"
                    } else {
                        "${unit.format(value)}"
                    }
                } else {
                    "$value"
                }
            } else {
                "---"
            }
        }
}
