/*
 * Binds the dashboard card that counts appliances currently on, showing an optional message, an
 * optional icon and a title fed by a stream of values. Each bind disposes the previous
 * subscription before it subscribes to the new item's stream. Without that, a recycled holder
 * would keep taking updates from an earlier item. The subscription is also tied to the itemView
 * lifecycle through bindToLifecycle.
 */
package com.valretro.app.adapter.dashboard.viewholder

import androidx.appcompat.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardIconItemViewHolder
import com.valretro.app.format
import com.valretro.app.viewmodel.dashboard.itemview.DashboardAppliancesCurrentlyOnItemViewModel
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import timber.log.Timber

class DashboardAppliancesCurrentlyOnViewHolder(view: View) : CardIconItemViewHolder(view) {

    private var numberOfAppliancesDisposable: Disposable? = null

    fun bind(item: DashboardAppliancesCurrentlyOnItemViewModel) {
        super.bind(item)
        item.message?.let { message ->
            itemView.findViewById<TextView>(R.id.card_item_icon_message).apply {
                text = message
            }
        }
        // A null message hides the view, so text left from an earlier item stays but can't be
        // seen.
        itemView.findViewById<TextView>(R.id.card_item_icon_message).visibility(item.message != null)
        numberOfAppliancesDisposable?.dispose()
        // Cleared so an item without a stream leaves no stale reference.
        numberOfAppliancesDisposable = null
        item.numberOfAppliances?.let { numberOfAppliances ->
            numberOfAppliancesDisposable = numberOfAppliances.bindToLifecycle(itemView).subscribe(
                    {
                        itemView.findViewById<TextView>(R.id.card_item_icon_title).apply {
                            // The stream must emit Double values for the cast; format(0) is the
                            // project extension called with 0.
                            text = "${(it as Double).format(0)}"
                        }
                    },
                    { Timber.e("MQTT value observable just threw an exception ${it.message}") }
            )
        }
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.card_item_icon_icon).apply {
                setImageResource(it)
            }
        }
    }
}
