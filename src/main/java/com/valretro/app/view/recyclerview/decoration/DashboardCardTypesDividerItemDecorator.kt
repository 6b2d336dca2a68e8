/*
 * Adds DashboardCardTypeItemViewHolder rows to the base exclusion check and leaves the big-space
 * check to GeneralItemDecorator unchanged.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.dashboard.viewholder.DashboardCardTypeItemViewHolder

class DashboardCardTypesDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is DashboardCardTypeItemViewHolder
    }
}
