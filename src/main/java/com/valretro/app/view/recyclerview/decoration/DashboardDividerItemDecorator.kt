/*
 * Customises the shared item decorator for the dashboard list. One check names the holder types
 * that get no decoration, the other names those that get the larger spacing. Both OR their tests
 * onto the superclass answer, so they can only add holders and never drop one the superclass
 * already matches.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardBatteryViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardIconItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardSurveyViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardCustomerJourneyViewHolder
import com.valretro.app.adapter.dashboard.viewholder.DashboardPartnershipItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.ParentDashboardViewHolder

class DashboardDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * True for anything the superclass excludes, plus seven card and dashboard holder types.
     * Because the test is a plain OR chain, the order of the checks does not change the result.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is CardIconItemViewHolder ||
                holder is CardButtonTextViewHolder ||
                holder is DashboardPartnershipItemViewHolder ||
                holder is CardBatteryViewHolder ||
                holder is CardSurveyViewHolder ||
                holder is DashboardCustomerJourneyViewHolder ||
                holder is ParentDashboardViewHolder

    /**
     * A null holder fails every is-check, so for null the answer is exactly the superclass result.
     * ParentDashboardViewHolder is in both lists, so it answers true here as well as being
     * undecorated.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is ParentDashboardViewHolder
}
