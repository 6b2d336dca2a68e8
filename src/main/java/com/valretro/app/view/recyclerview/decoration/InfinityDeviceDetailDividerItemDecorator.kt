/*
 * Keeps non-clickable form rows and button-text cards out of divider lines, and gives button-text
 * cards the larger card gap above them.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class InfinityDeviceDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralFormNonClickableItemViewHolder ||
                    holder is CardButtonTextViewHolder

    /**
     * Non-clickable form rows get no gap, so they sit directly against the row above them.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is CardButtonTextViewHolder
}
