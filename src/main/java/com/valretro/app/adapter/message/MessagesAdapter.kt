/*
 * Adds a message card to the view types of GeneralCardAdapter. getItemViewType tags each
 * MessageItemViewModel as TYPE_MESSAGE, onCreateViewHolder inflates card_dual_item into a
 * MessageItemViewHolder for that type, and onBindViewHolder hands the model at that position to
 * the holder. Every other model, type or holder falls through to the superclass.
 */
package com.valretro.app.adapter.message

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralCardAdapter
import com.valretro.app.adapter.base.RecyclerViewBindViewHolderException
import com.valretro.app.adapter.message.viewholder.MessageItemViewHolder
import com.valretro.app.inflate
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.message.itemview.MessageItemViewModel

class MessagesAdapter(items: ArrayList<GeneralItemViewModel> = arrayListOf()) :
    GeneralCardAdapter(
        items
    ) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MessageItemViewHolder -> {
                // A model that is not a MessageItemViewModel raises
                // RecyclerViewBindViewHolderException here rather than binding the wrong data.
                holder.bind(
                    getItem(position) as? MessageItemViewModel
                        ?: throw RecyclerViewBindViewHolderException()
                )
            }
            else -> super.onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_MESSAGE -> MessageItemViewHolder(
                parent.inflate(
                    R.layout.card_dual_item, false
                )
            )
            else -> super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is MessageItemViewModel -> TYPE_MESSAGE
            else -> super.getItemViewType(position)
        }
    }

    companion object {
        /**
         * This type is matched before the superclass in onCreateViewHolder, so a superclass type
         * also equal to 1 would be built as a message holder.
         */
        const val TYPE_MESSAGE = 1
    }
}
