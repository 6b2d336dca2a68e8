/*
 * Sets dual-item rows apart: they get no divider line above or below them, unless a disclosure row
 * follows, and they take the larger card gap above.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

/**
 * If neutralDividerResId is null, the neutral divider stays unset, so no full-width line is drawn
 * under any item.
 */
class GeneralOnlyCardDividerItemDecorator(context: Context, neutralDividerResId: Int? = R.drawable.list_item_divider_white) : GeneralItemDecorator(context, neutralDividerResId = neutralDividerResId) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralDualItemViewHolder

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is GeneralDualItemViewHolder
}
