/*
 * Sets the divider rules for a detail list of form rows, a map and action cards. All of these are
 * kept out of divider lines, and only the button-text card gets the larger card gap above it.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralMapItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class HomeDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {
    /**
     * An excluded row gets no line above it and a top offset of 0. It gets a line below it only
     * when the next row is a disclosure holder.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralFormEditItemViewHolder ||
                    holder is GeneralFormClickableItemViewHolder ||
                    holder is GeneralFormNonClickableItemViewHolder ||
                    holder is CardButtonTextViewHolder ||
                    holder is CardDestructiveViewHolder ||
                    holder is GeneralMapItemViewHolder

    /**
     * Destructive and map rows are excluded but keep a top offset of 0, not the card gap.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is CardButtonTextViewHolder
}
