/*
 * Widens the GeneralItemDecorator rules for a detail form. Four holder types join the exclusion
 * check, and one of them also joins the big-space check.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralSwitchItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder

class ChannelConfigurationDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * A switch row, destructive card, edit row or clickable row returns true here, whatever the
     * base answered.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralSwitchItemViewHolder
                || holder is CardDestructiveViewHolder
                || holder is GeneralFormEditItemViewHolder
                || holder is GeneralFormClickableItemViewHolder
    }

    /**
     * Only the switch row is added to the big-space check. The destructive card and the two form
     * rows keep the base answer.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is GeneralSwitchItemViewHolder
    }
}
