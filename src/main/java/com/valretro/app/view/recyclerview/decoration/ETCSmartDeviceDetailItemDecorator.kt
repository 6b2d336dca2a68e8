/*
 * Decorates the smart-device detail list. Five holder types skip decoration, and only the
 * dual-item holder gets the larger spacing as well.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder
import com.valretro.app.adapter.dashboard.viewholder.GeneralDisclosureItemViewHolder
import com.valretro.app.adapter.etc.viewholder.ETCSmartDeviceDetailStatusItemViewHolder

class ETCSmartDeviceDetailItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * The status row, form edit and non-clickable rows, dual items and disclosure items are all
     * excluded. The disclosure holder's type comes from the dashboard adapter package.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is ETCSmartDeviceDetailStatusItemViewHolder ||
                holder is GeneralFormEditItemViewHolder ||
                holder is GeneralFormNonClickableItemViewHolder ||
                holder is GeneralDualItemViewHolder ||
                holder is GeneralDisclosureItemViewHolder

    /**
     * GeneralDualItemViewHolder is the only type in both lists. The other four excluded types keep
     * the superclass spacing answer.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is GeneralDualItemViewHolder
}
