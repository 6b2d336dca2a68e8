/*
 * Decorates the charging-station detail list. Headers and button-text cards are both undecorated
 * and widely spaced.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralTermsCheckBoxItemViewHolder

class EVChargingStationDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * Non-clickable form rows are excluded but absent from the big-space check, so their spacing
     * follows the superclass.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is CardHeaderViewHolder ||
                holder is CardButtonTextViewHolder ||
                holder is GeneralFormNonClickableItemViewHolder

    /**
     * Terms checkbox rows get big spacing while still being decorated unless the superclass
     * excludes them.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is CardHeaderViewHolder ||
                holder is CardButtonTextViewHolder ||
                holder is GeneralTermsCheckBoxItemViewHolder
}
