/*
 * Holds an EV charging station's details as a serializable model and turns its tariff data into
 * display strings. The energy, fixed and time prices each multiply the base tariff by the profit
 * margin and VAT rate, using 1.0 for either one when it is absent. Each price is formatted through
 * getCurrencyFormatter, which applies the tariff currency when one is set. Payment types become a
 * comma-joined list of localized titles.
 */
package com.valretro.app.model.evcharging

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.ChildServiceLocationModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityPhaseTypeEnumModel
import com.valretro.app.model.install.InstallConfigurationPhaseSetupEnumModel
import com.valretro.app.safeLet
import java.io.Serializable
import java.text.NumberFormat
import java.util.Currency

data class EVChargingStationModel(

    var serialNumber: String? = null,
    var name: String? = null,
    var active: Boolean? = null,
    var available: Boolean? = null,
    var serviceLocation: ChildServiceLocationModel? = null,
    var location: EVChargingStationLocationModel? = null,
    var tariffs: EVChargingStationTariffModel? = null,
    var operator: EVChargingStationOperatorModel? = null,
    var paymentTypes: List<EVChargingStationPaymentTypeEnumModel>? = null,
    var minimumCapacity: Double? = null,
    var maximumCapacity: Double? = null,

    var modules: List<EVChargingStationModuleModel>? = null,
    var trackingSerialNumber: String? = null,
    var model: EVChargingStationModelEnumModel? = null,

    var favourite: Boolean? = null,
    var phaseType: InfinityPhaseTypeEnumModel? = null,
    var behindVoltageTransformer: Boolean? = null

) : Serializable {

    /**
     * Excluded from Java serialization, so this is null again after the object is deserialized.
     */
    @Transient
    var phase: InstallConfigurationPhaseSetupEnumModel? = null

    var displayEnergyTariff: String? = null
        get() {
            val profitMargin = tariffs?.profitMargin ?: 1.0
            val vatRate = tariffs?.vatRate ?: 1.0
            val energy = tariffs?.energy
            return energy?.let {
                // Example: energy 0.30 with margin 1.2 and VAT 1.21 gives 0.4356, shown per kWh.
                val price = (it * profitMargin * vatRate)
                "${getCurrencyFormatter().format(price)} / ${UnitTypeEnumModel.KILO_WATT_HOUR.label}"
            }
        }

    var displayFixedTariff: String? = null
        get() {
            val profitMargin = tariffs?.profitMargin ?: 1.0
            val vatRate = tariffs?.vatRate ?: 1.0
            val fixed = tariffs?.fixed
            return fixed?.let {
                val price = it * profitMargin * vatRate
                // A zero or negative fixed price yields null, so no fixed fee is shown.
                if (price > 0) "${getCurrencyFormatter().format(price)}" else null
            }
        }

    fun getDisplayPaymentTypes(context: Context): String {
        var paymentTypes = ""
        // UNKNOWN entries are skipped; a null or fully filtered list leaves the string empty.
        this.paymentTypes?.filter { it != EVChargingStationPaymentTypeEnumModel.UNKNOWN }?.forEach {
            paymentTypes += "${it.titleResId?.let { id -> context.getString(id) }},"
        }
        // Removes the trailing comma added after the last title; on an empty string this does
        // nothing.
        return paymentTypes.dropLast(1)
    }

    fun getCurrencyFormatter(): NumberFormat {
        val formatter = NumberFormat.getCurrencyInstance()
        tariffs?.currency?.let {
            val currency = Currency.getInstance(it)
            formatter.currency = currency
        }
        return formatter
    }

    fun displayTimeTariff(context: Context): String? {
        val profitMargin = tariffs?.profitMargin ?: 1.0
        val vatRate = tariffs?.vatRate ?: 1.0
        return safeLet(tariffs?.time, context) { time, ctx ->
            val price = (time * profitMargin * vatRate)
            "${getCurrencyFormatter().format(price)} / ${ctx.getString(R.string.general_hour_base)}"
        }
    }
}
