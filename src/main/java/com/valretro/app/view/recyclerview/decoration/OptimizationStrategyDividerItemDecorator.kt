package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.adapter.base.viewholder.cards.CardButtonViewHolder

/**
 * Buttons get no divider, on top of the base exclusions.
 */
class OptimizationStrategyDividerItemDecorator(context: Context) : GeneralItemDecorator(context) {

    override fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean {
        return super.shouldNotBeDecorated(holder)
                || holder is CardButtonViewHolder
    }
}
