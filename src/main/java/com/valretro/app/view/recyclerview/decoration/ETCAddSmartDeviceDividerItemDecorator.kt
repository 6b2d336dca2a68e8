/*
 * Decorates the add-smart-device form. Headers, messages and three kinds of form row skip
 * decoration, and headers also get the larger spacing.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardMessageViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditPrePostFixItemViewHolder

/**
 * The white list divider is the default. An explicit null is forwarded as null.
 */
class ETCAddSmartDeviceDividerItemDecorator(
    context: Context,
    neutralDividerResId: Int? = R.drawable.list_item_divider_white
) : GeneralItemDecorator(
    context,
    neutralDividerResId = neutralDividerResId
) {

    /**
     * CardHeaderViewHolder answers true here and also appears in the no-decoration list below, so
     * it is both undecorated and widely spaced.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
        super.shouldHaveBigSpace(holder) ||
                holder is CardHeaderViewHolder

    /**
     * Any form row type not listed here keeps whatever the superclass answers.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is CardHeaderViewHolder ||
                holder is CardMessageViewHolder ||
                holder is GeneralFormEditItemViewHolder ||
                holder is GeneralFormClickableItemViewHolder ||
                holder is GeneralFormEditPrePostFixItemViewHolder
}
