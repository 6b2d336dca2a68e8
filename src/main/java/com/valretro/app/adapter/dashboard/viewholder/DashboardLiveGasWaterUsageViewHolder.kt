/*
 * Binds a dashboard card with up to three live sub-cards (water, gas and always-on), each filled
 * the same way. After the base class binds the item, each sub-card is shown or hidden by its has
 * flag and bound only when shown. Binding sets the icon and tint, the title, a placeholder value,
 * a lifecycle-bound subscription that writes each formatted Double reading, and a click handler.
 * The sub-cards reuse the same child view ids, so every lookup goes through the sub-card's own
 * view rather than itemView. Stream errors are only logged and leave the last text in place.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveUsageItemViewModel
import com.valretro.app.tintColor
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

class DashboardLiveGasWaterUsageViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: DashboardLiveUsageItemViewModel) {
        super.bind(item)

        val vwWater = itemView.findViewById<View>(R.id.card_dashboard_live_water)
        vwWater.visibility(item.hasWater)
        // A hidden sub-card skips all binding, so its children keep whatever a previous bind set.
        if (item.hasWater) {
            // Icon and tint are applied together, and only when an icon resource is given;
            // otherwise the previous icon stays.
            item.waterIconResId?.let {
                vwWater.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).setImageResource(it)
                vwWater.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).tintColor(item.waterTint)
            }
            // The title value only decides whether the title is set; the text shown always comes
            // from the fixed string resource.
            item.waterTitle?.let { vwWater.findViewById<TextView>(R.id.child_card_dashboard_title).setText(R.string.dashboard_water_today) }
            // Resets the value before subscribing, so a recycled view does not show an old reading
            // until the first Double arrives. Non-Double emissions never replace it.
            vwWater.findViewById<TextView>(R.id.child_card_dashboard_value).text = "---"
            (item.waterValueObservable
                ?.bindToLifecycle(itemView)
                ?.subscribe(
                    { value ->
                        if (value is Double) {
                            // A null unit sets a null text, which clears the label instead of
                            // keeping the placeholder.
                            vwWater.findViewById<TextView>(R.id.child_card_dashboard_value).text = item.waterUnit?.format(value)
                        }
                    },
                    { throwable ->
                        Timber.e("MQTT value observable just threw an exception ${throwable.message}")
                    }
                ))

            // The method is read again at click time. Without one, any listener left from an
            // earlier bind is removed.
            item.waterMethod
                ?.let {
                    vwWater
                        .clicks()
                        .subscribe {
                            item.waterMethod?.invoke()
                        }
                } ?: vwWater.setOnClickListener(null)
        }

        val vwGas = itemView.findViewById<View>(R.id.card_dashboard_live_gas)
        vwGas.visibility(item.hasGas)
        if (item.hasGas) {
            item.gasIconResId?.let {
                vwGas.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).setImageResource(it)
                vwGas.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).tintColor(item.gasTint)
            }
            // Same steps as the water sub-card, using the gas fields and the gas title resource.
            item.gasTitle?.let { vwGas.findViewById<TextView>(R.id.child_card_dashboard_title).setText(R.string.dashboard_gas_today) }
            vwGas.findViewById<TextView>(R.id.child_card_dashboard_value).text = "---"
            (item.gasValueObservable
                ?.bindToLifecycle(itemView)
                ?.subscribe(
                    { value ->
                        if (value is Double) {
                            vwGas.findViewById<TextView>(R.id.child_card_dashboard_value).text = item.gasUnit?.format(value)
                        }
                    },
                    { throwable ->
                        Timber.e("MQTT value observable just threw an exception ${throwable.message}")
                    }
                ))

            item.gasMethod
                ?.let {
                    vwGas
                        .clicks()
                        .subscribe {
                            item.gasMethod?.invoke()
                        }
                } ?: vwGas.setOnClickListener(null)
        }

        val vwAlwaysOn = itemView.findViewById<View>(R.id.card_dashboard_live_always_on)
        vwAlwaysOn.visibility(item.hasAlwaysOn)
        if (item.hasAlwaysOn) {
            item.alwaysOnIconResId?.let {
                vwAlwaysOn.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).setImageResource(it)
                vwAlwaysOn.findViewById<AppCompatImageView>(R.id.child_card_dashboard_icon).tintColor(item.alwaysOnTint)
            }
            // Only the always-on sub-card gets this background on its content view.
            vwAlwaysOn.findViewById<RelativeLayout>(R.id.child_card_dashboard_content).setBackgroundResource(R.drawable.color_list_item_card_background)
            item.alwaysOnTitle?.let { vwAlwaysOn.findViewById<TextView>(R.id.child_card_dashboard_title).setText(R.string.dashboard_always_on) }
            vwAlwaysOn.findViewById<TextView>(R.id.child_card_dashboard_value).text = "---"
            (item.alwaysOnValueObservable
                ?.bindToLifecycle(itemView)
                ?.subscribe(
                    { value ->
                        if (value is Double) {
                            vwAlwaysOn.findViewById<TextView>(R.id.child_card_dashboard_value).text = item.alwaysOnUnit?.format(value)
                        }
                    },
                    { throwable ->
                        Timber.e("MQTT value observable just threw an exception ${throwable.message}")
                    }
                ))

            item.alwaysOnMethod
                ?.let {
                    vwAlwaysOn
                        .clicks()
                        .subscribe {
                            item.alwaysOnMethod?.invoke()
                        }
                } ?: vwAlwaysOn.setOnClickListener(null)
        }
    }
}
