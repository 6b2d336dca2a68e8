/*
 * Narrows the general decorator's two per-holder hooks for one list. Each hook asks the parent
 * first and then adds holder types of its own by type check. Because of that order, this class can
 * only add holders to the parent's sets and never takes one out. Two holder types appear in both
 * hooks, so those rows get no divider but do get the big space.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardRestoreViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralFormPrimaryButtonItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditPrePostFixItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.tariffs.viewholder.ElectricityTariffGraphViewHolder

/**
 * Form fields, buttons, the restore and delete rows, the graph and the info card get no divider;
 * the graph and the info card take the card gap.
 */
class TariffsDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * True leaves the holder without a divider. The parent's answer comes first, so a holder the
     * parent already excludes stays excluded whatever its type.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralFormEditItemViewHolder
                || holder is GeneralFormClickableItemViewHolder
                || holder is GeneralFormNonClickableItemViewHolder
                || holder is GeneralFormEditPrePostFixItemViewHolder
                || holder is GeneralFormPrimaryButtonItemViewHolder
                || holder is CardRestoreViewHolder
                || holder is CardDestructiveViewHolder
                || holder is CardButtonTextViewHolder
                || holder is ElectricityTariffGraphViewHolder
    }

    /**
     * The holder is nullable here. An `is` check on null is false, so a null holder gets only the
     * parent's answer.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is CardButtonTextViewHolder
                || holder is ElectricityTariffGraphViewHolder
    }
}
