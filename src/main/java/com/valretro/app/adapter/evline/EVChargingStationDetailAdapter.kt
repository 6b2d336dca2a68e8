/*
 * Extends GeneralCardAdapter with one extra row kind, the charging-station tariff. getItemViewType
 * picks that type from the item's class, onCreateViewHolder inflates the matching holder and
 * onBindViewHolder binds it. Every other type and holder is passed to the base adapter.
 */
package com.valretro.app.adapter.evline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.evline.viewholder.EVChargingStationTariffItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.evline.startcharging.EVChargingStationTariffItemViewModel

class EVChargingStationDetailAdapter(items: ArrayList<GeneralItemViewModel> = ArrayList()):
    GeneralCardAdapter(items) {

    companion object {
        /**
         * View type returned for EVChargingStationTariffItemViewModel items and matched again in
         * onCreateViewHolder.
         */
        const val TYPE_EV_CHARGING_STATION_TARIFF = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            // bind the tariff item view holder
            is EVChargingStationTariffItemViewHolder -> holder.apply {
                // A tariff holder at a position whose item is not a tariff model throws
                // RecyclerViewBindViewHolderException instead of binding mismatched data.
                val model = getItem(position) as? EVChargingStationTariffItemViewModel ?: throw RecyclerViewBindViewHolderException()
                this.bind(model)
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The tariff holder also receives the parent's context, which it uses to resolve and
        // format its strings.
        return when (viewType) {
            // create an tariff item view holder
            TYPE_EV_CHARGING_STATION_TARIFF -> EVChargingStationTariffItemViewHolder(
                parent.inflate(R.layout.list_item_ev_charging_station_tariff, false), parent.context)

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is EVChargingStationTariffItemViewModel -> TYPE_EV_CHARGING_STATION_TARIFF
            else -> super.getItemViewType(position)
        }
    }
}
