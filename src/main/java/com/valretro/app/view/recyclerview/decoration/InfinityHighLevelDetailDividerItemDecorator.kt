/*
 * Keeps editable, clickable and non-clickable form rows out of divider lines and leaves the card
 * gap rule as it is in the base class. Form rows therefore sit with no line and a top offset of 0,
 * unless a disclosure row follows.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class InfinityHighLevelDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralFormEditItemViewHolder ||
                    holder is GeneralFormClickableItemViewHolder ||
                    holder is GeneralFormNonClickableItemViewHolder
}
