/*
 * Binds a GeneralImageHeaderItemViewModel by running the shared base binding and then putting the
 * model's imageResId into the header image view.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralImageHeaderItemViewModel

class GeneralImageHeaderItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralImageHeaderItemViewModel) {
        super.bind(item)
        itemView.findViewById<AppCompatImageView>(R.id.card_image_header_image).setImageResource(item.imageResId)
    }
}
