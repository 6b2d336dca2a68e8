/*
 * Widens the GeneralItemDecorator rules for an appliance detail list. Eight holder types are added
 * to the exclusion check and two to the big-space check. Each override ORs with super, so the base
 * answers are never narrowed and a holder the base already excludes or spaces keeps that result.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.appliance.viewholder.ApplianceDetailLearnItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceInsightLiveValueItemViewHolder
import com.valretro.app.adapter.appliance.viewholder.ApplianceInsightValueItemViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralGraphItemViewHolder

class ApplianceDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * Returns true when the base excludes the holder or when it is one of the eight listed types.
     * For example, an ApplianceInsightValueItemViewHolder returns true even when the base returns
     * false.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralGraphItemViewHolder
                || holder is CardDestructiveViewHolder
                || holder is GeneralFormEditItemViewHolder
                || holder is GeneralFormClickableItemViewHolder
                || holder is GeneralFormNonClickableItemViewHolder
                || holder is ApplianceInsightLiveValueItemViewHolder
                || holder is ApplianceInsightValueItemViewHolder
                || holder is CardButtonTextViewHolder
    }

    /**
     * GeneralGraphItemViewHolder is in both checks. ApplianceDetailLearnItemViewHolder gets big
     * space only, because it is not in the exclusion list above.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is ApplianceDetailLearnItemViewHolder
                || holder is GeneralGraphItemViewHolder
    }
}
