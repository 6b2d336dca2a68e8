/*
 * Changes the shared divider rules for one list. Button-text and destructive cards get no divider
 * line. A button-text card also gets the larger card gap above it instead of the divider-height
 * offset.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.cards.CardDestructiveViewHolder

class FroggeeInformationDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            super.shouldNotBeDecorated(holder) ||
                    holder is CardButtonTextViewHolder ||
                    holder is CardDestructiveViewHolder

    /**
     * A button-text card is also excluded above, so it gets the card-divider-height gap and no
     * line drawn over it.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean =
            super.shouldHaveBigSpace(holder) ||
                    holder is CardButtonTextViewHolder

}
