/*
 * Shows holiday set option cards inside GeneralCardAdapter. HolidaySetOptionsItemViewModel items
 * map to TYPE_HOLIDAY_SET_OPTIONS, that type inflates the options card layout, and the matching
 * holder binds the item. Everything else falls through to the base adapter, so the three overrides
 * must keep the same model, type and holder paired.
 */
package com.valretro.app.adapter.tariffs

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.tariffs.viewholder.HolidaySetOptionsItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.profileoptions.myhomes.homedetail.tariffs.holidays.HolidaySetOptionsItemViewModel

class HolidaySetAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) : GeneralCardAdapter(items) {

    companion object {
        /**
         * This value must stay distinct from the types the base adapter hands out, because all of
         * them are switched on together.
         */
        const val TYPE_HOLIDAY_SET_OPTIONS = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // The safe cast replaces a ClassCastException with RecyclerViewBindViewHolderException
        // when the item at this position is not a holiday options model.
        when (holder) {
            is HolidaySetOptionsItemViewHolder -> holder.bind(getItem(position) as? HolidaySetOptionsItemViewModel
                    ?: throw RecyclerViewBindViewHolderException())
            else -> super.onBindViewHolder(holder, position)
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {
            HolidaySetAdapter.TYPE_HOLIDAY_SET_OPTIONS -> HolidaySetOptionsItemViewHolder(
                    parent.inflate(R.layout.card_holiday_set_options, false)
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }

    }

    override fun getItemViewType(position: Int): Int {
        // The item's class alone decides the view type, so it must agree with the class check in
        // onBindViewHolder.
        return when (getItem(position)) {
            is HolidaySetOptionsItemViewModel -> HolidaySetAdapter.TYPE_HOLIDAY_SET_OPTIONS
            else -> super.getItemViewType(position)
        }
    }
}
