/*
 * Adds two holder types to the base exclusion check. The big-space check is not overridden, so
 * GeneralItemDecorator decides it alone.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormNonClickableItemViewHolder

class AutomationDetailDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * A holder is excluded if the base excludes it or if it is a non-clickable form row or a
     * button card.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralFormNonClickableItemViewHolder
                || holder is CardButtonViewHolder
    }
}
