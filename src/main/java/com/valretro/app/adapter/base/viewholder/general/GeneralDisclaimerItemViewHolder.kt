/*
 * Binds a disclaimer row by running the base binding and then writing the disclaimer text.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralDisclaimerItemViewModel

class GeneralDisclaimerItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: GeneralDisclaimerItemViewModel) {
        super.bind(item)

        // When both disclaimer and disclaimerResId are set, the resource id wins because it is
        // applied last; with neither, the text is left unchanged.
        item.disclaimer?.let {
            itemView.findViewById<TextView>(R.id.disclaimer_title_textview).text = it
        }
        item.disclaimerResId?.let {
            itemView.findViewById<TextView>(R.id.disclaimer_title_textview).setText(it)
        }
    }
}
