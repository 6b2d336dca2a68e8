/*
 * Binds a real-time channel row through the base dual-item binding, then streams values into its
 * value field. Double emissions are formatted with the item's unit, and anything else restores the
 * static value.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationRealTimeItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

import timber.log.Timber

class ChannelConfigurationRealTimeItemViewHolder(val view: View) :
    GeneralDualItemViewHolder(view) {

    fun bind(item: ChannelConfigurationRealTimeItemViewModel) {
        super.bind(item)

        // The subscription is not stored here; it ends when the view is detached or the stream
        // fails.
        item.valueObservable?.bindToLifecycle(itemView)?.subscribe(
            {
                if (it is Double) {
                    itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text = item.valueUnit?.format(it)
                } else {
                    itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text = item.value
                }
            },
            {
                // Errors are only logged, and the value text keeps its last content.
                Timber.e("MQTT value observable just threw an exception ${it.message}")
            }
        )
    }
}
