/*
 * Binds an EventItemViewModel onto a reused list row. Title, subtitle, value and two icons are
 * filled only when the item supplies them, and their visibility is set on every bind so a recycled
 * row never keeps the previous item's content. The item's feedback callbacks are copied into
 * public fields for callers to invoke later, and a click on the whole card goes to the item's
 * method when one exists.
 */
package com.valretro.app.adapter.event.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.invisibility
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.event.itemview.EventItemViewModel
import com.valretro.app.visibility

open class EventItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

    /**
     * Set from the item during bind; a null in the item clears the current callback.
     */
    var postiveFeedback: (() -> Unit)? = null
    var negativeFeedback: (() -> Unit)? = null

    open fun bind(item: EventItemViewModel) {
        if (item.title != null) {
            itemView.findViewById<TextView>(R.id.list_item_event_body_title).text = item.title
        }
        itemView.findViewById<TextView>(R.id.list_item_event_body_title).invisibility(item.title != null)

        if (item.subTitle != null) {
            itemView.findViewById<TextView>(R.id.list_item_event_body_subtitle).text = item.subTitle
        }
        itemView.findViewById<TextView>(R.id.list_item_event_body_subtitle).visibility(item.subTitle != null)

        itemView.findViewById<TextView>(R.id.list_item_event_body_value).visibility(item.value != null)
        if (item.value != null) {
            itemView.findViewById<TextView>(R.id.list_item_event_body_value).text = item.value
        }

        // only show icon if required
        itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon).visibility(item.iconResId != null)
        // The icon is set and tinted with tintResId only for a non-null iconResId; otherwise the
        // visibility call above hides it and the old image stays in the view.
        item.iconResId?.let { resId ->
            itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon)?.apply {
                itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon).setImageResource(resId)
                itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon).tintColor(item.tintResId)
            }
        }

        // only show the thicker icon if required
        itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon_thicker).visibility(false)
        // The thicker icon is hidden first and shown again only when getThickerResId() returns a
        // resource, so each bind resets what the previous one left.
        item.getThickerResId()?.let { resId ->
            itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon_thicker)?.apply {
                itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon_thicker).setImageResource(resId)
                itemView.findViewById<AppCompatImageView>(R.id.list_item_event_body_icon_thicker).visibility(true)
            }
        }

        // do we need to set the feedbacks?
        postiveFeedback = null
        negativeFeedback = null
        if (item.positiveFeedback != null) {
            postiveFeedback = item.positiveFeedback
        }
        if (item.negativeFeedback != null) {
            negativeFeedback = item.negativeFeedback
        }

        // do we need to force clicking on this card
        if (item.method != null) {
            // RxBinding's clicks() installs a click listener on itemView when subscribed, and
            // item.method is read at click time. The else branch clears that listener, so a reused
            // row bound to an item without a method stops reacting to clicks.
            itemView.clicks().subscribe {
                item.method?.invoke()
            }
        } else {
            itemView.setOnClickListener(null)
        }
    }
}
