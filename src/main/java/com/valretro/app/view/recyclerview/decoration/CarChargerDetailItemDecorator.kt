/*
 * Widens the GeneralItemDecorator rules for a detail list. Three holder types join the exclusion
 * check, and one of them also joins the big-space check.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralButtonOptionViewHolder
import com.valretro.app.adapter.dashboard.viewholder.GeneralDisclosureItemViewHolder

class CarChargerDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * A disclosure row, a button-text card or a button option returns true here, even when the
     * base returns false.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralDisclosureItemViewHolder
                || holder is CardButtonTextViewHolder
                || holder is GeneralButtonOptionViewHolder
    }

    /**
     * Only the button-text card gets big space. The other two excluded types keep the base answer.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is CardButtonTextViewHolder
    }
}
