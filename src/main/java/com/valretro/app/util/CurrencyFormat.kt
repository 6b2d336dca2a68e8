/*
 * Formats an amount in the default locale's currency style using the given ISO 4217 code; a null
 * or unknown code throws.
 */
package com.valretro.app.util

import java.text.NumberFormat
import java.util.Currency

class CurrencyFormat(
    val currencyCode: String?
) {

    fun format(value: Double?): String {
        val nf: NumberFormat = NumberFormat.getCurrencyInstance()
        nf.currency = Currency.getInstance(currencyCode)
        return nf.format(value)

    }

}
