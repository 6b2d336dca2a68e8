/*
 * Keeps button-text cards out of divider lines. The override below gives those cards the
 * card-divider-height gap above them instead.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder

class InfinityInstallationOverviewDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is CardButtonTextViewHolder

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is CardButtonTextViewHolder
}
