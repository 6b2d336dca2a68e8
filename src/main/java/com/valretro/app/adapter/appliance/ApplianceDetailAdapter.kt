/*
 * Shows appliance detail cards of four kinds in a RecyclerView, on top of GeneralCardAdapter's
 * generic handling. getItemViewType maps each item's view-model class to a type constant, and
 * onCreateViewHolder inflates the card layout and holder for that constant. onBindViewHolder then
 * casts the item back to the view model its holder expects. In all three methods, items of any
 * other class fall through to the base class.
 */
package com.valretro.app.adapter.appliance

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.inflate
import com.valretro.app.R
import com.valretro.app.adapter.appliance.viewholder.ApplianceDetailLearnItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceDetailSuggestionItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceInsightLiveValueItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceInsightValueItemViewHolder
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailLearnItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailSuggestionItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightLiveValueItemViewModel
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightValueItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class ApplianceDetailAdapter(items: ArrayList<GeneralItemViewModel>): GeneralCardAdapter(items) {

    /**
     * Starts with an empty item list.
     */
    constructor(): this(arrayListOf())

    companion object {
        // These numbers must differ from every type the base class returns. Otherwise
        // onCreateViewHolder would build one of these holders for a base item.
        const val TYPE_SUGGESTION = 1
        const val TYPE_LEARN = 2
        const val TYPE_INSIGHTS_LIVE_VALUE = 3
        const val TYPE_INSIGHTS_VALUE = 4
    }

    /**
     * Dispatches on the holder's class. If the item at the position is not the view model that
     * holder needs, the safe cast yields null and RecyclerViewBindViewHolderException is thrown
     * instead of binding wrong data.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ApplianceDetailSuggestionItemViewHolder -> holder.bind(getItem(position) as? ApplianceDetailSuggestionItemViewModel ?: throw RecyclerViewBindViewHolderException())
            is ApplianceDetailLearnItemViewHolder -> holder.bind(getItem(position) as? ApplianceDetailLearnItemViewModel ?: throw RecyclerViewBindViewHolderException())
            is ApplianceInsightLiveValueItemViewHolder -> holder.bind(getItem(position) as? ApplianceInsightLiveValueItemViewModel ?: throw RecyclerViewBindViewHolderException())
            is ApplianceInsightValueItemViewHolder -> holder.bind(getItem(position) as? ApplianceInsightValueItemViewModel ?: throw RecyclerViewBindViewHolderException())
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SUGGESTION -> {
                val view = parent.inflate(R.layout.card_detail_appliance_suggestion, false)
                ApplianceDetailSuggestionItemViewHolder(view)
            }
            TYPE_LEARN -> {
                // Learn items reuse the generic dual-item card layout rather than a layout of
                // their own.
                val view = parent.inflate(R.layout.card_dual_item, false)
                ApplianceDetailLearnItemViewHolder(view)
            }
            TYPE_INSIGHTS_LIVE_VALUE -> {
                val view = parent.inflate(R.layout.card_appliance_insight_live_value_item, false)
                ApplianceInsightLiveValueItemViewHolder(view)
            }
            TYPE_INSIGHTS_VALUE -> {
                val view = parent.inflate(R.layout.card_appliance_insight_value_item, false)
                ApplianceInsightValueItemViewHolder(view)
            }
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    /**
     * Example: an ApplianceInsightValueItemViewModel at position 2 returns 4. onCreateViewHolder
     * then builds an ApplianceInsightValueItemViewHolder, and onBindViewHolder casts that item
     * back successfully.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ApplianceDetailSuggestionItemViewModel -> TYPE_SUGGESTION
            is ApplianceDetailLearnItemViewModel -> TYPE_LEARN
            is ApplianceInsightLiveValueItemViewModel -> TYPE_INSIGHTS_LIVE_VALUE
            is ApplianceInsightValueItemViewModel -> TYPE_INSIGHTS_VALUE
            else -> super.getItemViewType(position)
        }
    }
}
