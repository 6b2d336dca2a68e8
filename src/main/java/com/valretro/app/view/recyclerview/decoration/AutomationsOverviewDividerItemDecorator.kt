/*
 * Adds GeneralDualItemViewHolder to both the exclusion check and the big-space check of
 * GeneralItemDecorator, without narrowing either base answer.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder

class AutomationsOverviewDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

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
