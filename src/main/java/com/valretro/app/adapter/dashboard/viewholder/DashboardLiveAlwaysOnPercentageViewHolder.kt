/*
 * Binds a dashboard card that shows a live always-on reading as a percentage on a progress bar and
 * in a label. Static texts come from the item first. After that, each Double from the item's value
 * observable, subscribed for the item view's lifecycle, replaces both the bar and the label.
 * Stream errors are only logged.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveAlwaysOnPercentageItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

class DashboardLiveAlwaysOnPercentageViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: DashboardLiveAlwaysOnPercentageItemViewModel) {
        // Each text is set only when it is non-null, so a null field leaves whatever a recycled
        // view showed before.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_dashboard_live_always_on_percentage_title).text = it }

        item.subTitle?.let { itemView.findViewById<TextView>(R.id.card_dashboard_live_always_on_percentage_subtitle).text = it }

        item.value?.let { itemView.findViewById<TextView>(R.id.card_dashboard_live_always_on_percentage_value).text = it }

        item.getValueObservable()
            ?.bindToLifecycle(itemView)
            ?.subscribe(
                { any ->
                    if (any is Double) {
                        // Clamps the value to 0..100 and truncates toward zero: 120.0 gives 100,
                        // -3.0 gives 0 and 57.8 gives 57. A NaN passes both checks, and toInt
                        // turns it into 0.
                        val percentage = when {
                            any > 100 -> 100
                            any < 0 -> 0
                            else -> any.toInt()
                        }
                        itemView.findViewById<ProgressBar>(R.id.card_dashboard_live_always_on_percentage_icon).progress = percentage
                        itemView.findViewById<TextView>(R.id.card_dashboard_live_always_on_percentage_value).text =
                            itemView.context.getString(R.string.dashboard_always_on_percentage, percentage)
                    }
                },
                { throwable ->
                    Timber.e("MQTT value observable just threw an exception ${throwable.message}")
                }
            )

        // The method is read again on each click, so the function held at click time is the one
        // invoked. Without a method, any listener left from an earlier bind is removed.
        item.method?.let {
            itemView
                .clicks()
                .subscribe {
                    item.method?.invoke()
                }
        } ?: itemView.setOnClickListener(null)
    }
}
