/*
 * Binds one CT live-values card: an icon and titles, then either an awaiting state or up to four
 * live readings for active power, reactive power, current and power factor. Each bind first clears
 * the subscriptions of the earlier bind, all held in one CompositeDisposable. It then subscribes
 * to each observable that is present and writes the formatted value into the right-hand TextView
 * of its row. A row shows "---" until a value arrives and whenever a null arrives. A row whose
 * observable is missing is hidden.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.CTLiveValuesItemViewModel
import com.valretro.app.visibility
import io.reactivex.disposables.CompositeDisposable

class CTLiveValuesItemViewHolder(val view: View) : GeneralItemViewHolder(view) {
    /**
     * clear() disposes every subscription it holds but leaves the container usable, so the same
     * instance serves each later bind.
     */
    private val valueSubscriptions = CompositeDisposable()

    fun bind(item: CTLiveValuesItemViewModel) {
        // The base holder binds its part of the item before the live values are set up.
        super.bind(item)
        // The rows follow only this item: the values of the item shown before are dropped.
        valueSubscriptions.clear()

        // A null icon, title or subtitle leaves the view untouched, so a recycled view keeps what
        // the previous item set there.
        item.iconResId?.let {
            itemView.findViewById<ImageView>(R.id.ct_live_values_item_icon).setImageResource(it)
        }

        item.title?.let {
            itemView.findViewById<TextView>(R.id.ct_live_values_item_title_left).text = it
        }

        item.subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.ct_live_values_item_title_right).setText(it)
        }

        // Only an explicit true shows the awaiting state; a null underConstruction shows the live
        // rows.
        if (item.underConstruction == true) {
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_awaiting_layout).visibility(true)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_active_layout).visibility(false)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_reactive_layout).visibility(false)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_current_layout).visibility(false)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_power_layout).visibility(false)

            // The dot is tinted with a color resource, not a resolved color value.
            itemView.findViewById<AppCompatImageView>(R.id.ct_live_values_item_awaiting_dot).tintColor(R.color.loadConfigStatusRed)
            itemView.findViewById<TextView>(R.id.ct_live_values_item_awaiting_dot_label).setText(R.string.infinity_channel_configuration_detail_awaiting_state)

        } else {
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_awaiting_layout).visibility(false)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_active_layout).visibility(true)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_reactive_layout).visibility(true)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_current_layout).visibility(true)
            itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_power_layout).visibility(true)
            itemView.findViewById<TextView>(R.id.ct_live_values_item_active_left).setText(R.string.infinity_channel_configuration_detail_active_power)
            // The placeholder is set before subscribing, so an observable that emits at once on
            // subscribe replaces it right away.
            itemView.findViewById<TextView>(R.id.ct_live_values_item_active_right).text = "---"
            // Without an observable the whole row is hidden instead of showing the placeholder.
            // All rows are shown first, so only a missing observable hides one.
            if (item.activePowerValueObservable != null) {
                // The callback writes to itemView, so emissions must arrive on the main thread; a
                // value is cast to Number and formatted as watts without scaling.
                valueSubscriptions.add(item.activePowerValueObservable.subscribe {
                    if (it != null) {
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_active_right).text = UnitTypeEnumModel.WATT.format(it as Number)
                    } else {
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_active_right).text = "---"
                    }
                })
            } else {
                itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_active_layout).visibility(false)
            }

            itemView.findViewById<TextView>(R.id.ct_live_values_item_reactive_left).setText(R.string.infinity_channel_configuration_detail_reactive_power)
            itemView.findViewById<TextView>(R.id.ct_live_values_item_reactive_right).text = "---"
            if (item.reactivePowerValueObservable != null) {
                valueSubscriptions.add(item.reactivePowerValueObservable.subscribe {
                    if (it != null) {
                        // Reactive power is formatted as VAR without scaling, like active power.
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_reactive_right).text = UnitTypeEnumModel.VAR.format(it as Number)
                    } else {
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_reactive_right).text = "---"
                    }
                })
            } else {
                itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_reactive_layout).visibility(false)
            }

            itemView.findViewById<TextView>(R.id.ct_live_values_item_current_left).setText(R.string.infinity_channel_configuration_detail_current)
            itemView.findViewById<TextView>(R.id.ct_live_values_item_current_right).text = "---"
            if (item.currentValueObservable != null) {
                valueSubscriptions.add(item.currentValueObservable.subscribe {
                    if (it != null) {
                        // Current must arrive as a Double and is divided by 1000 before AMPERE
                        // formatting, so 2500.0 is shown as 2.5.
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_current_right).text = UnitTypeEnumModel.AMPERE.format((it as Double) / 1000)
                    } else {
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_current_right).text = "---"
                    }
                })
            } else {
                itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_current_layout).visibility(false)
            }

            itemView.findViewById<TextView>(R.id.ct_live_values_item_power_left).setText(R.string.infinity_channel_configuration_detail_power_factor)
            itemView.findViewById<TextView>(R.id.ct_live_values_item_power_right).text = "---"
            if (item.powerFactorValueObservable != null) {
                valueSubscriptions.add(item.powerFactorValueObservable.subscribe {
                    if (it != null) {
                        // Power factor must arrive as a Double and is divided by 100.0, so 95.0 is
                        // formatted as 0.95.
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_power_right).text = UnitTypeEnumModel.POWER_FACTOR.format((it as Double) / 100.0)
                    } else {
                        itemView.findViewById<TextView>(R.id.ct_live_values_item_power_right).text = "---"
                    }
                })
            } else {
                // Rows hidden here are shown again on the next bind, because the non-awaiting
                // branch first makes all four rows visible.
                itemView.findViewById<RelativeLayout>(R.id.ct_live_values_item_power_layout).visibility(false)
            }
        }
    }
}
