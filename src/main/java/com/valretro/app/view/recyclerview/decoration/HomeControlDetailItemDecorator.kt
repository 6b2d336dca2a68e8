/*
 * Sets the divider rules for a detail list that mixes form rows, switches and cards. All of these
 * holders are kept out of divider lines. Switch, clear-data and button-text rows also get the
 * larger card gap above them instead of the divider-height offset.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralSwitchItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder

class HomeControlDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * A line goes between two rows only when neither holder matches here, or when the lower row is
     * a disclosure holder. For example, two form rows in a row get no line, and the lower one gets
     * a top offset of 0.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralFormEditItemViewHolder ||
                    holder is GeneralFormClickableItemViewHolder ||
                    holder is GeneralFormNonClickableItemViewHolder ||
                    holder is GeneralSwitchItemViewHolder ||
                    holder is CardDestructiveViewHolder ||
                    holder is HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder ||
                    holder is CardButtonTextViewHolder

    /**
     * These holders are excluded above as well, so each one starts a new block with a
     * card-divider-height gap and no line. Form and destructive rows are excluded but get no gap.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is GeneralSwitchItemViewHolder ||
                    holder is HomeControlDeviceDetailValretroSwitchClearDataItemViewHolder ||
                    holder is CardButtonTextViewHolder
}
