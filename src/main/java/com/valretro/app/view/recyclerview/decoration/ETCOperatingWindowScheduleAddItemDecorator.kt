/*
 * Adds clickable form rows to the superclass no-decoration check for the schedule form.
 */
package com.valretro.app.view.recyclerview.decoration

import android.content.Context

import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.adapter.base.viewholder.listitem.GeneralFormClickableItemViewHolder

class ETCOperatingWindowScheduleAddItemDecorator(context: Context) : GeneralItemDecorator(context) {

    /**
     * shouldHaveBigSpace is not overridden, so spacing for every holder, including these rows,
     * comes entirely from the superclass.
     */
    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder) =
        super.shouldNotBeDecorated(holder) ||
                holder is GeneralFormClickableItemViewHolder
}
