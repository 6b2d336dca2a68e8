package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralGraphItemViewHolder

/**
 * The graph and the info card stand alone with the card gap above them; detail rows get no divider.
 */
class LiveMeteredLoadDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralGraphItemViewHolder
                || holder is CardButtonTextViewHolder
                || holder is GeneralFormNonClickableItemViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is GeneralGraphItemViewHolder
                || holder is CardButtonTextViewHolder
    }
}
