/*
 * Binds a card whose BubbleDualLayout holds a consumption bubble and a production bubble. For each
 * side, bind resets the bubble, applies the optional tint and icon, and subscribes to that side's
 * power stream. Each value updates the power label, starts pulsing and runs a two-second scale
 * animation from the scale stored on the item to a new one from calculateScale, which is then
 * written back to the item. The two build methods repeat the same steps on separate bubbles and
 * item fields, and share only the item.
 */
package com.valretro.app.adapter.dashboard.viewholder.bubble

import android.view.View
import android.view.animation.ScaleAnimation
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.view.bubble.BubbleDualLayout
import com.valretro.app.viewmodel.dashboard.itemview.DashboardLiveBubbleConsumptionProductionItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import timber.log.Timber

/**
 * ViewHolder for the Dashboard Live Bubble Item
 */
class DashboardLiveBubbleConsumptionProductionViewHolder(view: View) : BaseDashboardLiveBubbleViewHolder(view) {

    /**
     * Both build steps only set up views and subscriptions, so the single invalidate at the end
     * asks for one redraw of the whole card.
     */
    fun bind(item: DashboardLiveBubbleConsumptionProductionItemViewModel) {
        buildConsumption(item)
        buildProduction(item)
        itemView.invalidate()
    }

    private fun buildConsumption(item: DashboardLiveBubbleConsumptionProductionItemViewModel) {
        // Holders are reused, so the power left by an earlier item is cleared first, and the
        // bubble stays blank until the new stream emits.
        itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.setPower(null)
        itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.visibility(true)
        if (item.consumptionTintColorResId != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.setTintColorResId(
                item.consumptionTintColorResId)
        if (item.consumptionIconResId != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.setIconResId(
                item.consumptionIconResId)

        // A null observable means no subscription is made. bindToLifecycle ties the subscription
        // to the item view, so it ends with the view, and the doOnDispose hook then stops the
        // pulsing started by each value.
        item.consumptionPowerValueObservable
                ?.doOnDispose {
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.stopPulsing()
                }
                ?.bindToLifecycle(itemView)
                ?.subscribe({
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.showPulsing()
                    // calculateScale returns 0.5 + sqrt(value)/100, capped at 1. For example,
                    // 400.0 gives 0.7, 2500.0 or more gives 1.0, and a negative value gives NaN,
                    // which falls back to 0.5. setPower gets the value truncated to Int, so 1234.7
                    // shows as 1234.
                    val scale = calculateScale(it as Double)
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.setPower(it.toInt())

                    // Scales both axes from the last stored scale to the new one, pivoting on the
                    // centre relative to the parent. fillAfter keeps the end size once the two
                    // seconds are over.
                    val scaleAnimation = ScaleAnimation(
                            item.consumptionScale, scale,
                            item.consumptionScale, scale,
                            ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f)
                    scaleAnimation.fillAfter = true
                    scaleAnimation.duration = (2000L)
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.startAnimation(scaleAnimation)
                    // Storing the end scale on the item lets the next value, or a later bind of
                    // the same item, animate from where this animation stopped.
                    item.consumptionScale = scale
                }, { Timber.e("MQTT value observable just threw an exception ${it.message}")})

        // clicks() installs a click listener on the bubble. Without a method, the listener left by
        // an earlier bind is removed so the reused holder does not fire the previous item's
        // action.
        if (item.consumptionMethod != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.clicks().subscribe {
            item.consumptionMethod?.invoke()
        } else itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).consumptionBubbleView.setOnClickListener(null)
    }

    private fun buildProduction(item: DashboardLiveBubbleConsumptionProductionItemViewModel) {
        itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.setPower(null)
        itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.visibility(true)
        if (item.productionTintColorResId != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.setTintColorResId(
                item.productionTintColorResId)
        if (item.productionIconResId != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.setIconResId(
                item.productionIconResId)

        // Same flow as the consumption side, but using the production bubble and the production
        // fields, including the production scale stored on the item.
        item.productionPowerValueObservable
                ?.doOnDispose {
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.stopPulsing()
                }
                ?.bindToLifecycle(itemView)
                ?.subscribe({
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.showPulsing()
                    val scale = calculateScale(it as Double)
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.setPower(it.toInt())

                    val scaleAnimation = ScaleAnimation(
                            item.productionScale, scale,
                            item.productionScale, scale,
                            ScaleAnimation.RELATIVE_TO_PARENT, 0.5f, ScaleAnimation.RELATIVE_TO_PARENT, 0.5f)
                    scaleAnimation.fillAfter = true
                    scaleAnimation.duration = (2000L)
                    itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.startAnimation(scaleAnimation)
                    item.productionScale = scale
                }, {   })

        // As on the consumption side, a stale click listener is cleared when this item has no
        // production action.
        if (item.productionMethod != null) itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.clicks().subscribe {
            item.productionMethod?.invoke()
        } else itemView.findViewById<BubbleDualLayout>(R.id.card_dashboard_live_bubble_consumption_production_layout).productionBubbleView.setOnClickListener(null)
    }
}
