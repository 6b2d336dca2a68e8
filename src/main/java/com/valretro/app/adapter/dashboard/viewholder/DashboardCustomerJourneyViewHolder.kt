/*
 * Binds a customer-journey card whose colors, texts, button and optional remote image all come
 * from item.customerJourney. The status, title, message and button each follow the same pattern:
 * show the view and set its text when the value is non-null, and otherwise hide it. Visibility is
 * set both ways, so a reused holder never keeps the previous item's state. The image load goes
 * through a Glide target kept in imageTarget, which is cleared at the start of the next bind. The
 * status and button backgrounds use rounded drawables built by createButtonSelector.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.hmomeni.progresscircula.dpToPx
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.viewmodel.dashboard.itemview.DashboardCustomerJourneyViewModel
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.visibility

class DashboardCustomerJourneyViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    /**
     * Holds the Glide target of the image load in flight or finished. It is kept so the next bind
     * can cancel that load.
     */
    private var imageTarget: SimpleTarget<android.graphics.drawable.Drawable>? = null

    fun bind(item: DashboardCustomerJourneyViewModel) {

        // Colors are resolved from the context on every bind, so they follow the current
        // resources.
        itemView.findViewById<LinearLayout>(R.id.card_dashboard_customer_journey_root).setBackgroundColor(item.customerJourney.getCardBackground(itemView.context))

        //header
        itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_status).setTextColor(item.customerJourney.getStatusTextColor(itemView.context))
        itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_status).background = createButtonSelector(item.customerJourney.getStatusBackground(itemView.context))
        // The text assignment yields Unit, not null, so the run branch fires only when status
        // itself is null.
        item.customerJourney.status?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_status).visibility(true)
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_status).text = it
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_status).visibility(false)
        }

        //main content
        itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_title).setTextColor(item.customerJourney.getTitleTextColor(itemView.context))
        item.customerJourney.title?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_title).visibility(true)
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_title).text = it
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_title).visibility(false)
        }

        itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_message).setTextColor(item.customerJourney.getMessageTextColor(itemView.context))
        item.customerJourney.message?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_message).visibility(true)
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_message).text = it
        } ?: kotlin.run {
            itemView.findViewById<TextView>(R.id.card_dashboard_customer_journey_message).visibility(false)
        }

        //footer
        itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).setTextColor(item.customerJourney.getButtonTextColor(itemView.context))
        itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).background = createButtonSelector(item.customerJourney.getButtonBackground(itemView.context))
        // The click subscription is made only when a button label exists. It passes
        // customerJourney.data to clickMethod on each tap.
        item.customerJourney.button?.let {
            itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).visibility(true)
            itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).text = it

            itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).clicks().subscribe {
                item.clickMethod?.invoke(item.customerJourney.data)
            }
        } ?: kotlin.run {
            itemView.findViewById<Button>(R.id.card_dashboard_customer_journey_button).visibility(false)
        }

        // Clearing the old target cancels a pending load. Without this, a late result for the
        // previous item could paint its image into this reused view.
        imageTarget?.let { Glide.with(itemView.context).clear(it) }
        imageTarget = null
        // The image is reset and hidden first; it reappears only when a new load succeeds.
        itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).setImageDrawable(null)
        itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).visibility(false)
        item.customerJourney.imageUrl?.let {
            imageTarget = Glide.with(itemView.context)
                .load(it)
                .into(object : SimpleTarget<android.graphics.drawable.Drawable>() {
                    // Reveals the image view only once a drawable has arrived, so a card with a
                    // loading or missing image shows no empty space.
                    override fun onResourceReady(resource: android.graphics.drawable.Drawable, transition: Transition<in android.graphics.drawable.Drawable>?) {
                        itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).visibility(true)
                        itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).setImageDrawable(resource)
                    }

                    // Keeps the image hidden when the URL fails to load.
                    override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).visibility(false)
                    }
                })
        } ?: kotlin.run {
            itemView.findViewById<ImageView>(R.id.card_dashboard_customer_journey_img).visibility(false)
        }
    }

    /**
     * Wraps a rounded rectangle of the given color in a StateListDrawable. Corners are 4 dp,
     * converted to pixels by dpToPx.
     */
    private fun createButtonSelector(color: Int): StateListDrawable {
        val stateListDrawable = StateListDrawable()
        val drawable = GradientDrawable()

        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(color)
        drawable.cornerRadius = 4.dpToPx()

        // An empty state set matches every view state, so this one drawable is used whether the
        // view is pressed or not.
        stateListDrawable.addState(intArrayOf(), drawable)
        return stateListDrawable
    }

}
