/*
 * Decorates the installed charging-station detail list. Destructive cards, non-clickable form rows
 * and button-text cards skip decoration.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class EvInstalledChargingStationDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
            holder is CardDestructiveViewHolder ||
            holder is GeneralFormNonClickableItemViewHolder ||
            holder is CardButtonTextViewHolder

    /**
     * Only button-text cards get the larger spacing. The other two excluded types keep the
     * superclass answer.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
            holder is CardButtonTextViewHolder
}
