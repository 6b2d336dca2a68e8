/*
 * Binds a MessageItemViewModel through the dual-item base holder. When the model carries a method,
 * that method runs on each click of the whole card.
 */
package com.valretro.app.adapter.message.viewholder

import android.view.View
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.message.itemview.MessageItemViewModel

class MessageItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: MessageItemViewModel) {
        super.bind(item)

        if (item.method != null) {
            itemView.clicks().subscribe {
                item.method?.invoke()
            }
        }
    }
}
