/*
 * A staggered-grid decorator that adds GeneralDualItemViewHolder to both its no-decoration and
 * big-space checks, OR-ed onto the superclass answers.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

/**
 * neutralDividerResId defaults to the white list divider drawable. Passing null explicitly
 * forwards null rather than the default.
 */
class DevicesControlDividerItemDecorator(
    context: Context,
    neutralDividerResId: Int? = R.drawable.list_item_divider_white
) : BaseStaggeredGridItemDecorator(context, neutralDividerResId) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralDualItemViewHolder

    /**
     * Null holders fall through to the superclass result.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is GeneralDualItemViewHolder
}
