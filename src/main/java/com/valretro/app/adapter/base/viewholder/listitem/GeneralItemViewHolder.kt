/*
 * Base holder for list rows: it binds a shared title when the layout has one and makes the whole
 * row clickable when the item has a method.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.base.GeneralItemViewModel

open class GeneralItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    open fun bind(item: GeneralItemViewModel) {
        // Layouts without this view return null here, so they skip the title step.
        itemView.findViewById<TextView>(R.id.general_list_item_title)?.let {
            item.title?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_title).text = it
            }

            item.titleResId?.let {
                itemView.findViewById<TextView>(R.id.general_list_item_title).setText(it)
            }
        }

        // The let yields the subscription, which is non-null, so the listener is cleared only when
        // method is null.
        item.method?.let {
            itemView.clicks().subscribe { item.method?.invoke() }
        } ?: itemView.setOnClickListener(null)

    }
}
