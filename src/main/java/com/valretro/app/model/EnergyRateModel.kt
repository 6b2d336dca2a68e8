/*
 * Holds an energy rate with its type, amount, currency code and usage unit, and builds display
 * strings from them.
 */
package com.valretro.app.model

import com.valretro.app.model.usage.UsageUnitTypeEnumModel
import com.valretro.app.numberOfDecimals
import com.valretro.app.safeLet
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

data class EnergyRateModel(val type: EnergyRateTypeModel? = null,
                           var value: Double? = null,
                           val currency: String? = null,
                           val unit: UsageUnitTypeEnumModel? = null) : Serializable {
    /**
     * Null unless value, currency and unit are all non-null; the fraction digits are capped at
     * what numberOfDecimals returns for the value, and Currency.getInstance throws
     * IllegalArgumentException for an unrecognised code.
     */
    val formattedValue: String? get() = safeLet(value, currency, unit) { rate, code, rateUnit ->
        val f = NumberFormat.getCurrencyInstance().apply {
            currency = Currency.getInstance(code)
            maximumFractionDigits = rate.numberOfDecimals()
        }
        f.format(rate) + "/" + rateUnit.label
    }

    /**
     * Same null rule as formattedValue although the amount itself is ignored; the result is only
     * the currency symbol, a slash and the unit label.
     */
    val formattedUnit: String? get() = safeLet(value, currency, unit) { _, code, rateUnit ->
        val f = NumberFormat.getCurrencyInstance().apply {
            currency = Currency.getInstance(code)
        }
        f.currency.symbol + "/" + rateUnit.label
    }
}
