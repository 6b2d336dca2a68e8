package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.PlannerItemViewHolder

/**
 * The timeline and the info card stand alone with the card gap above them.
 */
class SmartDevicePlannerDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is PlannerItemViewHolder
                || holder is CardButtonTextViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is PlannerItemViewHolder
                || holder is CardButtonTextViewHolder
    }
}
