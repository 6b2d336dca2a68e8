/*
 * Lists the install success screen: a header and two kinds of success rows, each with its own
 * layout, on top of the base list-item adapter. getItemViewType tags header items -1, value items
 * 2 and plain items 1, and onCreateViewHolder inflates the matching layout for each tag.
 * onBindViewHolder then casts the item back to the holder's view model. Anything else is passed to
 * GeneralListItemAdapter, so these three types must not clash with the base adapter's types.
 */
package com.valretro.app.adapter.installation

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralListItemAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.installation.viewholder.SuccessHeaderViewHolder
import com.valretro.app.adapter.installation.viewholder.SuccessItemValueViewHolder
import com.valretro.app.adapter.installation.viewholder.SuccessItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.viewmodel.base.SuccessItemViewModel
import com.valretro.app.viewmodel.installation.wifi.SuccessHeaderViewModel

class SuccessAdapter(
        items: List<GeneralItemViewModel> = ArrayList()
) : GeneralListItemAdapter(items) {

    companion object {
        /**
         * Only the type numbers matter; getItemViewType and onCreateViewHolder must return and
         * accept the same values.
         */
        const val TYPE_ITEM = 1
        const val TYPE_ITEM_VALUE = 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SuccessItemViewHolder) {
            // Each branch throws RecyclerViewBindViewHolderException when the item at the position
            // is not the view model its holder expects.
            holder.bind(getItem(position) as? SuccessItemViewModel ?: throw RecyclerViewBindViewHolderException())
        } else if (holder is SuccessItemValueViewHolder) {
            holder.bind(getItem(position) as? SuccessItemValueViewModel
                    ?: throw RecyclerViewBindViewHolderException())
        } else if (holder is SuccessHeaderViewHolder) {
            holder.bind(getItem(position) as? SuccessHeaderViewModel
                    ?: throw RecyclerViewBindViewHolderException())
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_ITEM -> SuccessItemViewHolder(parent.inflate(R.layout.install_success_item, false))
            TYPE_ITEM_VALUE -> SuccessItemValueViewHolder(parent.inflate(R.layout.install_success_item_value, false))
            -1 -> SuccessHeaderViewHolder(parent.inflate(R.layout.install_success_header, false))
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The branches are checked in order, so an item that is both a SuccessItemValueViewModel
        // and a SuccessItemViewModel gets type 2.
        return when (getItem(position)) {
            is SuccessHeaderViewModel -> -1
            is SuccessItemValueViewModel -> TYPE_ITEM_VALUE
            is SuccessItemViewModel -> TYPE_ITEM
            else -> super.getItemViewType(position)
        }
    }
}
