/*
 * Binds a channel row whose value view tracks a live observable. The disposeValue field keeps a
 * disposer for the current subscription. Each bind calls it before subscribing again, so a reused
 * holder stops writing the previous item's values.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardChannelItemViewModel

/**
 * Dashboard list item
 *
 */
class DashboardChannelItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    /**
     * Null until the first bind; after that it always holds the disposer of the latest
     * subscription.
     */
    private var disposeValue: (() -> Unit)? = null

    fun bind(item: DashboardChannelItemViewModel) {
        super.bind(item)

        disposeValue?.invoke()
        disposeValue = null
        val subscription = item.valueObservable?.subscribe(
            {
                if (it is Double) {
                    // If valueUnit is null, the text is set to null, which TextView shows as
                    // empty.
                    itemView.findViewById<TextView>(com.valretro.app.R.id.general_dual_list_item_value).text = item.valueUnit?.format(it)
                }
            },
            {
                timber.log.Timber.e("MQTT value observable just threw an exception ${it.message}")
            })
        disposeValue = { subscription?.dispose() }
    }

}
