package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardMessageViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralSubHeaderViewHolder
import com.valretro.app.adapter.scoreboard.viewholder.ScoreboardSliderItemViewHolder

/**
 * The slider, sub headers, messages and the info card get no divider; the info card takes the card
 * gap.
 */
class ScoreboardDetailItemDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is ScoreboardSliderItemViewHolder
                || holder is GeneralSubHeaderViewHolder
                || holder is CardMessageViewHolder
                || holder is CardButtonTextViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is CardButtonTextViewHolder
    }
}
