/*
 * Decorates the smart-device list of the EV line. Charger, LED and button-text holders are
 * undecorated and widely spaced.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.detail.HomeControlCarChargerSmartChargingDisabledItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlEVLineCarChargerItemViewHolder
import com.valretro.app.adapter.homecontrol.devices.viewholder.list.HomeControlLedItemViewHolder

class EVLineSmartDevicesDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * The smart-charging-disabled row is excluded from decoration but is not in the big-space list
     * below.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is HomeControlEVLineCarChargerItemViewHolder ||
                holder is HomeControlLedItemViewHolder ||
                holder is CardButtonTextViewHolder ||
                holder is HomeControlCarChargerSmartChargingDisabledItemViewHolder

    /**
     * Three of the four excluded types also answer true here. For null or any other holder, the
     * superclass decides.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is HomeControlEVLineCarChargerItemViewHolder ||
                holder is HomeControlLedItemViewHolder ||
                holder is CardButtonTextViewHolder
}
