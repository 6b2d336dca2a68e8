/*
 * Serializable rate with an optional name, import and export costs, and display color, plus a
 * helper that formats both costs for display.
 */
package com.valretro.app.model.tariffs

import android.content.Context
import com.valretro.app.R
import com.valretro.app.getCurrencySymbol
import com.valretro.app.model.UnitTypeEnumModel
import java.io.Serializable

data class RateModel(
    var id: Int? = null,
    var name: String? = null,
    var importCost: Double? = null,
    var exportCost: Double? = null,
    var color: RateColorEnumModel? = null,
) : Serializable {

    fun getRateCostDisplay(context: Context?, currencyCode: String?): String {
        val currencySymbol = (currencyCode ?: "").getCurrencySymbol()
        val import = context?.getString(R.string.tariffs_manage_rates_item_import)
        val export = context?.getString(R.string.tariffs_manage_rates_item_export)

        // Costs print through Double.toString, so an import of 0.25 and an export of 2.0 give
        // "<import label>: <symbol> 0.25 / <unit> - <export label>: <symbol> 2.0 / <unit>".
        return "$import: $currencySymbol $importCost / ${UnitTypeEnumModel.KILO_WATT_HOUR.label} - " +
            "$export: $currencySymbol $exportCost / ${UnitTypeEnumModel.KILO_WATT_HOUR.label}"
    }
}
