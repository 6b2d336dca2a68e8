package com.valretro.app.adapter.dashboard.viewholder.bubble

import android.view.View
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import kotlin.math.sqrt

/**
 * Base ViewHolder of the Dashboard Live Bubble Item with some common functions used
 */
abstract class BaseDashboardLiveBubbleViewHolder(view: View): GeneralItemViewHolder(view) {

    /**
     * Scale grows with the square root of the power value, starting at 0.5 and capped at 1.
     */
    protected fun calculateScale(value: Double): Float {
        // Adds sqrt(value)/100 to 0.5, so 400 gives 0.7 and 2500 or more hits the cap of 1. A
        // negative value makes sqrt NaN, which falls back to 0.5.
        val result = (0.5 + sqrt(value) * 100 / 10000).takeUnless { it.isNaN() } ?: 0.5
        return if (result > 1) 1f else result.toFloat()
    }
}
