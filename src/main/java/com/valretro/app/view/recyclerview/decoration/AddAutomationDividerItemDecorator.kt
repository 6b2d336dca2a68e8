/*
 * Divider rules for a list of form rows. Both checks start from the GeneralItemDecorator answer
 * and only add to it, so a holder that the base excludes or spaces stays that way.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonTextViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralButtonOptionViewHolder
import com.valretro.app.adapter.base.viewholder.general.GeneralFormPrimaryButtonItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralAddItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder

class AddAutomationDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * Six form, button and add-item holder types are excluded on top of the base rules. A holder
     * that matches any one of them returns true, whatever the base answered.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is GeneralFormClickableItemViewHolder
                || holder is GeneralFormEditItemViewHolder
                || holder is GeneralFormPrimaryButtonItemViewHolder
                || holder is GeneralButtonOptionViewHolder
                || holder is GeneralAddItemViewHolder
                || holder is CardButtonTextViewHolder
    }

    /**
     * CardButtonTextViewHolder is also in the exclusion list above, so both checks answer true for
     * it.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean {
        return super.shouldHaveBigSpace(holder)
                || holder is CardButtonTextViewHolder
    }

}
