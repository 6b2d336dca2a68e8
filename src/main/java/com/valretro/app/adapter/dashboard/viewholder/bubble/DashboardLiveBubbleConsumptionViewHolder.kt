/*
 * Binds a card with a single consumption bubble in a BubbleSingleLayout. The steps match the
 * consumption half of the dual-bubble holder: reset the power, apply the optional tint and icon,
 * and subscribe to the power stream. Each value pulses the bubble, shows the truncated power, and
 * animates from the item's stored scale to the one from calculateScale, then stores that scale on
 * the item.
 */
package com.valretro.app.adapter.dashboard.viewholder.bubble

import android.view.View
import android.view.animation.ScaleAnimation
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.view.bubble.BubbleSingleLayout
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

/**
 * ViewHolder for the Dashboard Live Bubble Item
 */
class DashboardLiveBubbleConsumptionViewHolder(view: View) : BaseDashboardLiveBubbleViewHolder(view) {

    /**
     * The holder is reused, so the old power is cleared and the bubble is made visible before any
     * new value arrives.
     */
    fun bind(item: DashboardLiveBubbleConsumptionItemViewModel) {
        itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.setPower(null)
        itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.visibility(true)
        if (item.consumptionTintColorResId != null) itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.setTintColorResId(
                item.consumptionTintColorResId)
        if (item.consumptionIconResId != null) itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.setIconResId(
                item.consumptionIconResId)

        // No subscription is made when the observable is null. The subscription ends with the item
        // view through bindToLifecycle, and the doOnDispose hook stops pulsing at that point.
        item.consumptionPowerValueObservable
                ?.doOnDispose {
                    itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.stopPulsing()
                }
                ?.bindToLifecycle(itemView)
                ?.subscribe({
                    itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.showPulsing()
                    // For example, 900.0 gives 0.5 + 30/100 = 0.8, and 2500.0 or more is capped at
                    // 1.0. Writing 0.8 back to consumptionScale makes the next animation start
                    // from 0.8.
                    val scale = calculateScale(it as Double)
                    itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.setPower(it.toInt())

                    val scaleAnimation = ScaleAnimation(
                            item.consumptionScale, scale,
                            item.consumptionScale, scale,
                            ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f)
                    scaleAnimation.fillAfter = true
                    scaleAnimation.duration = (2000L)
                    itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.startAnimation(scaleAnimation)
                    item.consumptionScale = scale
                }, { Timber.e("MQTT value observable just threw an exception ${it.message}") })

        // A missing method removes any click listener set by an earlier bind, because clicks()
        // installs a listener on the bubble.
        if (item.method != null) itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.clicks().subscribe {
            item.method?.invoke()
        } else itemView.findViewById<BubbleSingleLayout>(R.id.card_dashboard_live_bubble_consumption_layout).consumptionBubbleView.setOnClickListener(null)
        itemView.invalidate()
    }
}
