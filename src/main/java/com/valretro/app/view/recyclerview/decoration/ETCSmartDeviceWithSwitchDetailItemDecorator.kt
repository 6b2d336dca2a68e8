/*
 * Decorates the switch-capable device detail list. The two checks overlap only partly: button-text
 * cards and the switch status row are in both.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralGraphItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.ETCSmartDeviceWithSwitchStatusItemViewHolder

class ETCSmartDeviceWithSwitchDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * Form edit rows are excluded here but are absent from the big-space list, so their spacing
     * stays with the superclass.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is CardButtonTextViewHolder ||
                holder is GeneralFormEditItemViewHolder ||
                holder is ETCSmartDeviceWithSwitchStatusItemViewHolder

    /**
     * GeneralGraphItemViewHolder gets big spacing yet is not in the no-decoration list, so it
     * keeps whatever decoration the superclass gives it.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is CardButtonTextViewHolder ||
                holder is GeneralGraphItemViewHolder ||
                holder is ETCSmartDeviceWithSwitchStatusItemViewHolder
}
