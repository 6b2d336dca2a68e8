/*
 * Adds a tariff graph card to GeneralCardAdapter. getItemViewType maps each
 * ElectricityTariffGraphViewModel to TYPE_ELECTRICITY_TARIFF_GRAPH, onCreateViewHolder inflates
 * the graph card for that type, and onBindViewHolder binds the holder to its item. Every other
 * item, type and holder is passed to the base adapter.
 */
package com.valretro.app.adapter.tariffs

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.tariffs.viewholder.ElectricityTariffGraphViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.ElectricityTariffGraphViewModel

class ElectricityTariffStructureAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    companion object {
        /**
         * This value shares a single type space with the types the base adapter returns, so it
         * must not equal any of them.
         */
        const val TYPE_ELECTRICITY_TARIFF_GRAPH = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The holder is chosen by its class, and the hard cast depends on getItemViewType having
        // routed only graph items to this holder. Any other item throws ClassCastException.
        when (holder) {
            is ElectricityTariffGraphViewHolder -> holder.bind(getItem(position) as ElectricityTariffGraphViewModel)
            else -> super.onBindViewHolder(holder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            // Unlike the holiday holder, this holder also receives the parent's context.
            TYPE_ELECTRICITY_TARIFF_GRAPH -> ElectricityTariffGraphViewHolder(
                parent.inflate(R.layout.card_electricity_tariff_graph, false), parent.context
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The type follows the item's runtime class, so subclasses of the graph model get the
        // graph card too.
        return when (getItem(position)) {
            is ElectricityTariffGraphViewModel -> TYPE_ELECTRICITY_TARIFF_GRAPH
            else -> super.getItemViewType(position)
        }
    }
}
