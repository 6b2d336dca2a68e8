/*
 * Renders a charging station's tariffs in one row. The energy and time tariffs share the main
 * line, followed by an optional fixed-fee line and an optional user-discount line. Each optional
 * line is hidden when the station has no such value.
 */
package com.valretro.app.adapter.evline.viewholder

import android.content.Context
import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.viewmodel.evline.startcharging.EVChargingStationTariffItemViewModel
import com.valretro.app.visibility

class EVChargingStationTariffItemViewHolder(view: View, val context: Context): GeneralItemViewHolder(view) {

    fun bind(item: EVChargingStationTariffItemViewModel) {
        val energy = item.chargingStation.displayEnergyTariff
        val time = item.chargingStation.displayTimeTariff(context)
        // The two parts are joined with a literal " + ", so an energy text E and a time text T
        // display as "E + T".
        itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_text).text = energy + " + " + time

        // only display if there is a fixed tariff
        item.chargingStation.displayFixedTariff?.let {
            itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub).visibility(true)
            // The fee text is the resource string formatted with the fixed tariff and prefixed
            // with "+ ".
            itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub).text = "+ " + context.getString(R.string.ev_charging_station_detail_standard_additional_fee).format(it)
        } ?: run {
           itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub).visibility(false)
        }

        // A factor of exactly 1.0, a null factor or null tariffs all hide the discount line.
        // Otherwise the discount is 1 - factor shown as a percent: a factor of 0.8 gives 0.2, and
        // 0.2 * 100 (about 20, given floating point) is passed to PERCENT.format.
        item.chargingStation.tariffs?.userDiscountFactor?.let {
            if (it == 1.0) {
                itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub_user_discount).visibility(false)
            }
            else {
                itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub_user_discount).visibility(true)
                val discount = 1 - it
                val discountFormatted = UnitTypeEnumModel.PERCENT.format(discount * 100)
                itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub_user_discount).text = context.getString(R.string.ev_charging_station_detail_standard_user_discount).format(discountFormatted)
            }
        } ?: itemView.findViewById<TextView>(R.id.list_item_ev_charging_station_tariff_sub_user_discount).visibility(false)
    }
}
