/*
 * Shows install light-emitting items as cards with their own layout, while every other item is
 * handled by the base card adapter. getItemViewType maps an InstallLightEmittingItemViewModel to
 * type 1, onCreateViewHolder inflates card_light_emitting for that type, and onBindViewHolder
 * hands the item to the matching holder. Other items, types and holders go to the
 * GeneralCardAdapter implementations.
 */
package com.valretro.app.adapter.installation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.installation.viewholder.LightEmittingViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.installation.color.itemview.InstallLightEmittingItemViewModel

open class LightEmittingAdapter(
        items: ArrayList<GeneralItemViewModel> = ArrayList()
) : GeneralCardAdapter(items) {
    companion object {
        /**
         * Any view type equal to 1 gets this holder in onCreateViewHolder, even one returned by
         * the base adapter.
         */
        const val TYPE_LIGHT_EMITTING = 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is LightEmittingViewHolder) {
            // A light-emitting holder given any other kind of item throws
            // RecyclerViewBindViewHolderException instead of binding the wrong data.
            holder.bind(getItem(position) as? InstallLightEmittingItemViewModel
                    ?: throw RecyclerViewBindViewHolderException())
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_LIGHT_EMITTING -> LightEmittingViewHolder(parent.inflate(R.layout.card_light_emitting, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is InstallLightEmittingItemViewModel -> TYPE_LIGHT_EMITTING
            else -> super.getItemViewType(position)
        }
    }
}
