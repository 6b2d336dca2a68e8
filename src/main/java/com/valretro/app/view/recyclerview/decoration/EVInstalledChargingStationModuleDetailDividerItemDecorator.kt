/*
 * Decorates the installed module detail list. Non-clickable form rows and button-text cards skip
 * decoration, and only the cards get big spacing.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class EVInstalledChargingStationModuleDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralFormNonClickableItemViewHolder ||
                holder is CardButtonTextViewHolder

    /**
     * A null holder matches no is-check, so the superclass result stands.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is CardButtonTextViewHolder
}
