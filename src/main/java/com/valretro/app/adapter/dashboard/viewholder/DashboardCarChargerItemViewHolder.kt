/*
 * Binds a dashboard card that shows one or two charger values, each fed by its own observable on
 * the item. Each Double emission is divided by 1000, formatted through the kilometer unit and
 * written to the title or subtitle value view. Emissions of other types are ignored, and errors
 * are only logged. Both subscriptions are tied to the itemView's lifecycle, and the subtitle is
 * hidden when the item has no second charger.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView
import com.valretro.app.adapter.base.viewholder.general.GeneralDualValueItemViewHolder
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCarChargerItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

/**
 * Dashboard list item
 *
 */
class DashboardCarChargerItemViewHolder(view: View) : GeneralDualValueItemViewHolder(view) {

    fun bind(item: DashboardCarChargerItemViewModel) {
        super.bind(item)

        // The holder is kept out of reuse because the two subscriptions below keep writing into
        // this itemView until it detaches.
        setIsRecyclable(false)

        item.firstValueObservable?.bindToLifecycle(itemView)?.subscribe(
           {
                when (it) {
                    is Double -> {
                        // Floating-point division, so an emission of 7400.0 becomes 7.4 before
                        // formatting, with no truncation.
                        val range = it / 1000
                        val text = DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(itemView.context, range)
                        itemView.findViewById<TextView>(com.valretro.app.R.id.general_dual_value_item_title_value).text = text
                    }
                }
            },
            {
                timber.log.Timber.e("MQTT value observable just threw an exception ${it.message}")
            })
        // This mirrors the first subscription but targets the subtitle view. It is subscribed even
        // when secondCarCharger is null; in that case the view is only hidden below.
        item.secondValueObservable?.bindToLifecycle(itemView)?.subscribe(
            {
                when (it) {
                    is Double -> {
                        val range = it / 1000
                        val text = DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(itemView.context, range)
                        itemView.findViewById<TextView>(com.valretro.app.R.id.general_dual_value_item_subtitle_value).text = text
                    }
                }
            },
            {
                timber.log.Timber.e("MQTT value observable just threw an exception ${it.message}")
            })

        //when there is 1 unique car charger
        if (item.secondCarCharger == null) {
            // This only hides the subtitle, and nothing in this method makes it visible again.
            itemView.findViewById<TextView>(com.valretro.app.R.id.general_dual_value_item_subtitle_value).visibility(false)
        }

    }

}
