/*
 * Fills a card header's title view from a GeneralHeaderItemViewModel, taking either a plain string
 * or a string resource.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel

open class CardHeaderViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(item: GeneralHeaderItemViewModel) {
        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_header_title).text = it
        }

        // Runs after the string branch, so when both are set the resource text replaces title.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_header_title).setText(it)
        }
    }
}
