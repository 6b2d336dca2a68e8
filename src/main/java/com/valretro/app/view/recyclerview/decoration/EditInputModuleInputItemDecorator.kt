/*
 * Adds clickable and editable form rows to the superclass no-decoration check and leaves spacing
 * unchanged.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormEditItemViewHolder

class EditInputModuleInputItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralFormClickableItemViewHolder ||
                holder is GeneralFormEditItemViewHolder

    /**
     * This override only returns the superclass result, so behaviour is the same as not overriding
     * it.
     */
    override fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?) =
            super.shouldHaveBigSpace(holder)
}
