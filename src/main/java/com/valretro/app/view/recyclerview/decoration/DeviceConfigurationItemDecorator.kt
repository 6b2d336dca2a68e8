/*
 * Adds GeneralDualItemViewHolder to both the no-decoration and big-space checks of the shared
 * decorator, on top of whatever the superclass already matches.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

class DeviceConfigurationItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralDualItemViewHolder

    /**
     * For a null holder the is-check is false, so the superclass result decides.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
            super.shouldHaveBigSpace(holder) ||
                holder is GeneralDualItemViewHolder
}
