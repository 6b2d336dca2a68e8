/*
 * Extends the shared card adapter with four card kinds: real-time, infinity, CT live values and
 * meter reading live value. getItemViewType assigns codes 1 to 4 by item class, and
 * onCreateViewHolder inflates a layout for each code. onBindViewHolder matches the holder class
 * and casts the item at that position to the model that holder binds. Items, codes and holders
 * outside these four fall through to GeneralCardAdapter. The class is open, so a subclass can
 * override this mapping again.
 */
package com.valretro.app.adapter.installation

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.installation.viewholder.CTLiveValuesItemViewHolder
import com.valretro.app.adapter.installation.viewholder.ChannelConfigurationInfinityItemViewHolder
import com.valretro.app.adapter.installation.viewholder.ChannelConfigurationRealTimeItemViewHolder
import com.valretro.app.adapter.installation.viewholder.MeterReadingLiveValueViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.CTLiveValuesItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationInfinityItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationRealTimeItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.MeterReadingLiveValueViewModel

open class ChannelConfigurationDetailAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    companion object {
        const val TYPE_REALTIME = 1
        const val TYPE_INFINITY = 2
        const val TYPE_CT_LIVE_VALUES = 3
        /**
         * Codes 1 to 4 are matched before the base adapter is asked. A base type using one of
         * these numbers would be built with these holders instead.
         */
        const val TYPE_METER_READING_LIVE_VALUE = 4
    }

    // onBindViewHolder --/--

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch pairs one holder class with one model class. For example, a
        // CTLiveValuesItemViewHolder at a position holding a different model throws
        // RecyclerViewBindViewHolderException instead of binding.
        when (holder) {
            is ChannelConfigurationRealTimeItemViewHolder -> holder.bind((getItem(position) as? ChannelConfigurationRealTimeItemViewModel) ?: throw RecyclerViewBindViewHolderException())
            is ChannelConfigurationInfinityItemViewHolder -> holder.bind((getItem(position) as? ChannelConfigurationInfinityItemViewModel) ?: throw RecyclerViewBindViewHolderException())
            is CTLiveValuesItemViewHolder -> holder.bind((getItem(position) as? CTLiveValuesItemViewModel) ?: throw RecyclerViewBindViewHolderException())
            is MeterReadingLiveValueViewHolder -> holder.bind((getItem(position) as? MeterReadingLiveValueViewModel) ?: throw RecyclerViewBindViewHolderException())
            else -> super.onBindViewHolder(holder, position)
        }
    }

    // onCreateViewHolder -/-

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Real-time items use the dual-item card layout, while the other three kinds each
            // inflate their own layout.
            TYPE_REALTIME -> ChannelConfigurationRealTimeItemViewHolder(parent.inflate(R.layout.card_dual_item, false))
            TYPE_INFINITY -> ChannelConfigurationInfinityItemViewHolder(parent.inflate(R.layout.infinity_channel_configuration_item, false))
            TYPE_CT_LIVE_VALUES -> CTLiveValuesItemViewHolder(parent.inflate(R.layout.ct_live_values_item, false))
            TYPE_METER_READING_LIVE_VALUE -> MeterReadingLiveValueViewHolder(parent.inflate(R.layout.meter_reading_live_value_item, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    // getItemViewType(position: Int) -/-

    override fun getItemViewType(position: Int): Int {
        // Kotlin's when takes the first matching branch. If one model class extended another, the
        // earlier branch would decide its type.
        return when (getItem(position)) {
            is ChannelConfigurationRealTimeItemViewModel -> TYPE_REALTIME
            is ChannelConfigurationInfinityItemViewModel -> TYPE_INFINITY
            is CTLiveValuesItemViewModel -> TYPE_CT_LIVE_VALUES
            is MeterReadingLiveValueViewModel -> TYPE_METER_READING_LIVE_VALUE
            else -> super.getItemViewType(position)
        }
    }
}
