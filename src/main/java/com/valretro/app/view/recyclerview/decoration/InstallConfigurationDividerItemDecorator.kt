/*
 * Keeps button-option rows and message cards out of divider lines. Only card headers get the
 * larger gap, as in the base rule.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardMessageViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralButtonOptionViewHolder

/**
 * Passing null for neutralDividerResId leaves the neutral divider unset, so no full-width line is
 * drawn under any item.
 */
class InstallConfigurationDividerItemDecorator(context: Context, neutralDividerResId: Int? = R.drawable.list_item_divider_white) : GeneralItemDecorator(context, neutralDividerResId = neutralDividerResId) {

    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder)

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is GeneralButtonOptionViewHolder ||
                    holder is CardMessageViewHolder


}
