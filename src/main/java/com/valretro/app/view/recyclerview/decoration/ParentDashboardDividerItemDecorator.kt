package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.dashboard.viewholder.ParentDashboardAddViewHolder
import com.valretro.app.adapter.dashboard.viewholder.ParentDashboardViewHolder

/**
 * Every dashboard card, and the add card, stands alone with the card gap above it.
 */
class ParentDashboardDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is ParentDashboardViewHolder
                || holder is ParentDashboardAddViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is ParentDashboardViewHolder
                || holder is ParentDashboardAddViewHolder
    }
}
