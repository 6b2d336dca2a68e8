package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder

/**
 * The info card under the networks gets no divider and takes the card gap above it.
 */
class InstallWifiListDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is CardButtonTextViewHolder
    }

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is CardButtonTextViewHolder
    }
}
