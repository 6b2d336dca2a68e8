/*
 * Binds an always-on row that uses the shared dual-item layout. The base class binds the item
 * first. Then each Double from the item's value observable, subscribed for the item view's
 * lifecycle, is formatted with the item's always-on unit into the value text.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveAlwaysOnItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

class DashboardLiveAlwaysOnViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: DashboardLiveAlwaysOnItemViewModel) {
        super.bind(item)
        (item.getValueObservable()
            ?.bindToLifecycle(itemView)
            ?.subscribe(
                { value ->
                    if (value is Double) {
                        // With no unit, the text becomes null, which clears the label.
                        itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text = item.alwaysOnUnit?.format(value)
                    }
                },
                { throwable ->
                    Timber.e("MQTT value observable just threw an exception ${throwable.message}")
                }
            ))
    }
}
