/*
 * Adds a right-side icon to the dual-row binding, setting its image from iconRightResId and its
 * tint from tintIconRightResId.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.base.GeneralDualRightIconItemViewModel

class GeneralDualRightIconItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: GeneralDualRightIconItemViewModel) {
        super.bind(item)

        // Each is applied only when present, so a null id leaves the image or tint already on the
        // view.
        item.iconRightResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_body_dual_list_right_icon).setImageResource(it)
        }

        item.tintIconRightResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_body_dual_list_right_icon).tintColor(it)
        }
    }

}
