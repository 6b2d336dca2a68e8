/*
 * Decorates the channel configuration form. The three form row types skip decoration, while
 * button-text cards get big spacing.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class FroggeeChannelConfigurationDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * CardButtonTextViewHolder is not in this list, so it keeps whatever decoration the superclass
     * gives it.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralFormEditItemViewHolder ||
                holder is GeneralFormClickableItemViewHolder ||
                holder is GeneralFormNonClickableItemViewHolder

    /**
     * The button-text card is the only type named in this check. Null or any other holder gets the
     * superclass result.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is CardButtonTextViewHolder
}
