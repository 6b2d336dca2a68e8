/*
 * A staggered-grid decorator, using the superclass default divider, that adds
 * GeneralDualItemViewHolder to both the no-decoration and big-space checks.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

class ETCControlAllDividerItemDecorator(context: Context) : BaseStaggeredGridItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralDualItemViewHolder

    /**
     * A null holder never matches the is-check, so only the superclass can make this true for
     * null.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is GeneralDualItemViewHolder
}
