/*
 * Staggered-grid divider rules that add GeneralDualItemViewHolder to both the exclusion check and
 * the big-space check of BaseStaggeredGridItemDecorator.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

/**
 * The neutral divider defaults to list_item_divider_white. A caller may pass another drawable or
 * null, and either is handed straight to the base constructor.
 */
class AppliancesDividerItemDecorator(context: Context, @DrawableRes neutralDividerResId: Int? = R.drawable.list_item_divider_white) :
        BaseStaggeredGridItemDecorator(context, neutralDividerResId) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralDualItemViewHolder
    }

    /**
     * This matches the exclusion check, so a dual item answers true to both.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is GeneralDualItemViewHolder
    }
}
