/*
 * Shows a list of card view models in a RecyclerView and adds one card kind, the usage switcher,
 * on top of GeneralCardAdapter. getItemViewType tags each UsageSwitcherItemViewModel with
 * TYPE_SWITCHER. onCreateViewHolder turns that type into a UsageSwitcherItemViewHolder, and
 * onBindViewHolder passes the item to it. Every other item and view type is handled by the base
 * class.
 */
package com.valretro.app.adapter.usage

import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.usage.viewholder.UsageSwitcherItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.usage.itemview.UsageSwitcherItemViewModel

class UsageAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is UsageSwitcherItemViewHolder -> {
                // The item at this position is cast again here; if it is not a
                // UsageSwitcherItemViewModel, binding throws RecyclerViewBindViewHolderException.
                holder.bind(getItem(position) as? UsageSwitcherItemViewModel ?: throw RecyclerViewBindViewHolderException())
            }
            else -> super.onBindViewHolder(holder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SWITCHER -> {
                val view = parent.inflate(R.layout.card_usage_switcher, false)
                UsageSwitcherItemViewHolder(view)
            }

            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is UsageSwitcherItemViewModel -> {
                TYPE_SWITCHER
            }

            else -> super.getItemViewType(position)
        }
    }

    companion object {
        /**
         * This value has to differ from every view type the base adapter returns, or
         * onCreateViewHolder would build a switcher holder for a base card.
         */
        const val TYPE_SWITCHER = 1
    }

}
