/*
 * Binds a row whose main value arrives live from an observable on a GeneralMqttItemViewModel.
 * After the base dual-value binding it writes the title, subtitle and icon, then shows a
 * placeholder value. It then subscribes, and each emission is formatted by the item's
 * handleValueMethod and written into the value text. If the item carries a method, each click on
 * the row invokes it.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder
import com.valretro.app.viewmodel.base.GeneralMqttItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import timber.log.Timber

class GeneralMqttItemViewHolder(view: View) : GeneralDualValueItemViewHolder(view) {

    fun bind(item: GeneralMqttItemViewModel) {
        super.bind(item)

        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_dual_value_item_title).text = it
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_value_item_title).setText(it)
        }
        // Without subTitleResId the subtitle view is hidden.
        item.subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle).setText(it)
        } ?: itemView.findViewById<TextView>(R.id.general_dual_value_item_subtitle).visibility(false)
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_icon).setImageResource(it)
        }
        // This placeholder stays until the observable's first emission.
        itemView.findViewById<TextView>(R.id.general_dual_value_item_title_value).text = "---"

        // bindToLifecycle ties the subscription to itemView so it ends with the view, and a null
        // handleValueMethod writes null text.
        item.getValueObservable()?.bindToLifecycle(itemView)?.subscribe({
            itemView.findViewById<TextView>(R.id.general_dual_value_item_title_value).text =
                item.handleValueMethod?.invoke(it)
        }, {
            // Errors are only logged, so the placeholder or the last value stays on screen.
            Timber.e("MQTT value observable just threw an exception ${it.message}")
        })
        item.method?.let { method ->
            itemView.clicks().subscribe {
                method()
            }
        }
    }
}
