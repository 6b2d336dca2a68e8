/*
 * Binds a battery card in three steps: static labels and dash placeholders, then the charge level
 * and capacity from the view model, then live power readings from valueObservable. Each reading
 * switches the card between not in use, charging and discharging. BatteryView gets the percentage
 * once per bind and the charging flag on each nonzero reading. The reading subscription is tied to
 * the item view's lifecycle through bindToLifecycle.
 */
package com.valretro.app.adapter.base.viewholder.cards

import android.annotation.SuppressLint
import android.graphics.PorterDuff
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.format
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.safeLet
import com.valretro.app.view.battery.BatteryView
import com.valretro.app.viewmodel.dashboard.itemview.CardBatteryViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

class CardBatteryViewHolder(view: View) : GeneralItemViewHolder(view) {

    @SuppressLint("RestrictedApi")
    fun bind(item: CardBatteryViewModel) {
        super.bind(item)
        with (item) {
            itemView.findViewById<TextView>(R.id.card_item_battery_title).text = item.name
            itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_icon).setImageResource(R.drawable.ic_battery)

            if (item.deviceTypeName != null) {
                itemView.findViewById<TextView>(R.id.card_item_battery_message).text = item.deviceTypeName.toString()
            }

            // The title row and the message share showTitle, so they show or hide together.
            itemView.findViewById<RelativeLayout>(R.id.card_item_battery_title_rl).visibility(item.showTitle)
            itemView.findViewById<TextView>(R.id.card_item_battery_message).visibility(item.showTitle)

            // Mode and capacity start as dashes, and a later step replaces them only if data
            // arrives.
            itemView.findViewById<TextView>(R.id.card_item_battery_mode_title).text = "---"
            itemView.findViewById<TextView>(R.id.card_item_battery_mode_value).text = "---"

            itemView.findViewById<TextView>(R.id.card_item_battery_capacity_title).setText(R.string.dashboard_battery_capacity_title)
            itemView.findViewById<TextView>(R.id.card_item_battery_capacity_value).text = "---"

            // With a null percentage, the battery view, the percentage text and the capacity all
            // keep their earlier state. Capacity is only filled inside this block, so it needs a
            // percentage as well.
            item.percentage?.let { percentage ->
                itemView.findViewById<BatteryView>(R.id.card_item_battery_view).updatePercentage(percentage)

                // 0 and 100 use their own strings. Any other value, for example 57, shows as 57
                // followed by the PERCENT label.
                when (percentage) {
                    0 -> itemView.findViewById<TextView>(R.id.card_item_battery_percentage).setText(R.string.dashboard_battery_percentage_empty)
                    100 -> itemView.findViewById<TextView>(R.id.card_item_battery_percentage).setText(R.string.dashboard_battery_percentage_full)
                    else -> itemView.findViewById<TextView>(R.id.card_item_battery_percentage).text = "$percentage${UnitTypeEnumModel.PERCENT.label}"
                }

                // Builds the "current / max" text, passing each value through format(1) and adding
                // the kilowatt-hour label.
                safeLet(item.currentCapacity, item.maxCapacity) { capacity, maxCapacity ->
                    itemView.findViewById<TextView>(R.id.card_item_battery_capacity_value).text = "${capacity.format(1)} ${UnitTypeEnumModel.KILO_WATT_HOUR.label} / ${maxCapacity.format(1)} ${UnitTypeEnumModel.KILO_WATT_HOUR.label}"
                }
            }

            // Readings that are not Double are ignored. Errors are only logged, so the last mode
            // shown stays on screen.
            item.valueObservable?.bindToLifecycle(itemView)?.subscribe({
                if (it is Double) {
                    // Exactly 0.0 means not in use. The value shows dashes, the icon is cleared
                    // with resource 0, and BatteryView's mode is left unchanged.
                    if (it == 0.0) {
                        itemView.findViewById<TextView>(R.id.card_item_battery_mode_title).setText(R.string.dashboard_battery_mode_not_in_use)
                        itemView.findViewById<TextView>(R.id.card_item_battery_mode_value).text = "---"
                        itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).setImageResource(0)
                    } else {
                        val value = it.toDouble()
                        // A negative power value means the battery is charging
                        val isCharging = value < 0
                        // BatteryView only learns the sign. For example, -1200.0 gives charging
                        // true and 800.0 gives false.
                        itemView.findViewById<BatteryView>(R.id.card_item_battery_view).updateMode(isCharging)

                        if (isCharging) {
                            itemView.findViewById<TextView>(R.id.card_item_battery_mode_title).setText(R.string.dashboard_battery_mode_charging)
                            itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).setImageResource(R.drawable.ic_battery_charging)
                            // The tint goes on the drawable that was just set, so it has to come
                            // after setImageResource.
                            itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).drawable.setColorFilter(
                                ContextCompat.getColor(itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).context, R.color.grannySmith),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        } else {
                            itemView.findViewById<TextView>(R.id.card_item_battery_mode_title).setText(R.string.dashboard_battery_mode_discharging)
                            itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).setImageResource(R.drawable.ic_battery_discharging)
                            itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).drawable.setColorFilter(
                                ContextCompat.getColor(itemView.findViewById<AppCompatImageView>(R.id.card_item_battery_mode_icon).context, R.color.errorColor),
                                PorterDuff.Mode.SRC_ATOP
                            )
                        }

                        // Only the magnitude is shown, so -1200.0 and 1200.0 both go to
                        // WATT.format as 1200.0. The title and icon carry the direction.
                        itemView.findViewById<TextView>(R.id.card_item_battery_mode_value).text = UnitTypeEnumModel.WATT.format(Math.abs(value))
                    }
                }
            }) { error ->
                Timber.e("MQTT value observable just threw an exception ${error.message}")
            }

            // Clicks on the whole card are wired only when method is non-null at bind time. The
            // handler reads method again when a click happens.
            item.method?.let {
                itemView.clicks().subscribe { _ ->
                    item.method?.invoke()
                }
            }
        }
    }

}
