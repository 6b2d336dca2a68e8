/*
 * Extends the dual-row binding with an optional decouple button. The subtitle is always hidden,
 * and the button is shown and wired only when methodDecouple is set.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralDecoupleItemViewModel
import com.valretro.app.visibility

class GeneralDecoupleItemViewHolder(view: View): GeneralDualItemViewHolder(view) {

    fun bind(item: GeneralDecoupleItemViewModel) {
        super.bind(item)
        // Both views are hidden after super.bind, overriding the subtitle visibility the parent
        // computed. Each bind therefore starts with the button off, and a reused row does not keep
        // an earlier item's button.
        itemView.findViewById<AppCompatImageButton>(R.id.general_body_decouple_list_item_button).visibility(false)
        itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).visibility(false)
        if (item.methodDecouple != null) {
            itemView.findViewById<AppCompatImageButton>(R.id.general_body_decouple_list_item_button).visibility(true)
            itemView.findViewById<AppCompatImageButton>(R.id.general_body_decouple_list_item_button).clicks().subscribe {
                item.methodDecouple?.invoke()
            }
        }
    }
}
