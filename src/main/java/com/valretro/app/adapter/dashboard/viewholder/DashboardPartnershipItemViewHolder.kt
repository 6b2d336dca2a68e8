/*
 * Binds a partnership card on the dashboard from its item view model, where each optional field
 * decides whether its view is shown and, when present, fills it. bind first sets visibility, then
 * texts, then clears and reattaches the click handlers, then applies optional hex colours, and
 * finally loads the logo with Glide. Holders are recycled, so listeners are cleared before a new
 * one is attached. Views whose data is null are hidden rather than emptied.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.dashboard.itemview.DashboardPartnershipItemViewModel
import com.valretro.app.visibility

class DashboardPartnershipItemViewHolder(view: View): GeneralItemViewHolder(view) {
    fun bind(item: DashboardPartnershipItemViewModel) {
        super.bind(item)

        // visibility
        val introTextView = itemView.findViewById<TextView>(R.id.card_dashboard_partnership_intro)
        // Each view is hidden when its source field is null, so the setText calls below can skip
        // null fields without showing text left over from an earlier binding of this recycled
        // holder.
        introTextView.visibility(item.introResId != null)

        val entityNameTextView = itemView.findViewById<TextView>(R.id.card_dashboard_partnership_title)
        entityNameTextView.visibility(item.title != null)

        val messageTextView = itemView.findViewById<TextView>(R.id.card_dashboard_partnership_message)
        messageTextView.visibility(item.message != null)

        val button = itemView.findViewById<Button>(R.id.card_dashboard_partnership_button)
        button.visibility(item.buttonResId != null)

        val entityLogoImageView = itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_partnership_icon)
        // The logo needs a URL that is both non-null and non-empty before its view is shown.
        entityLogoImageView.visibility(!item.imageUrl.isNullOrEmpty())

        // The header row stays visible while any of intro, title or imageUrl is non-null; for
        // example, a card with only a title still shows the header.
        itemView.findViewById<RelativeLayout>(R.id.card_dashboard_partnership_header).visibility(item.introResId != null || item.title != null || item.imageUrl != null)

        // set text
        item.introResId?.let {
            introTextView.setText(it)
        }

        item.title?.let {
            entityNameTextView.setText(it)
        }

        item.message?.let {
            messageTextView.setText(it)
        }

        item.buttonResId?.let {
            button.setText(it)
        }

        // set listeners
        button.setOnClickListener(null)
        // Any listener from a previous binding was cleared just above. Here each tap invokes
        // methodUrl with buttonUrl, but only when buttonUrl is non-null and non-empty, so a card
        // without methodUrl keeps a button that does nothing.
        item.methodUrl?.run {
            button.clicks().subscribe {
                item.buttonUrl?.let {
                    if (it.isNotEmpty()) {
                        this(it)
                    }
                }
            }
        }

        itemView.findViewById<Button>(R.id.card_dashboard_partnership_support_button).setOnClickListener(null)
        // The support button follows the same clear-then-subscribe pattern and calls supportMethod
        // with no arguments.
        item.supportMethod?.run {
            itemView.findViewById<Button>(R.id.card_dashboard_partnership_support_button).clicks().subscribe {
                this()
            }
        }

        // set colors
        item.backgroundColor?.let {
            if (it.isNotEmpty()) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for a string it cannot parse; empty strings are
                // filtered out before they reach it.
                itemView.setBackgroundColor(Color.parseColor(it))
            }
        }

        item.fontColor?.let {
            if (it.isNotEmpty()) {
                // One parsed colour is applied to all four text views, including the support
                // message, which gets no visibility handling in this method.
                val fontColor = Color.parseColor(it)
                itemView.findViewById<TextView>(R.id.card_dashboard_partnership_intro).setTextColor(fontColor)
                itemView.findViewById<TextView>(R.id.card_dashboard_partnership_title).setTextColor(fontColor)
                itemView.findViewById<TextView>(R.id.card_dashboard_partnership_message).setTextColor(fontColor)
                itemView.findViewById<TextView>(R.id.card_dashboard_partnership_support_message).setTextColor(fontColor)
            }
        }

        item.buttonBackgroundColor?.let {
            if (it.isNotEmpty()) {
                // A single GradientDrawable with the button_radius corner is set on both buttons,
                // so they always share the same fill and shape.
                val background = GradientDrawable().apply {
                    setColor(Color.parseColor(it))
                    cornerRadius = itemView.context.resources.getDimension(R.dimen.button_radius)
                }

                itemView.findViewById<Button>(R.id.card_dashboard_partnership_button).background = background
                itemView.findViewById<Button>(R.id.card_dashboard_partnership_support_button).background = background
            }
        }

        item.buttonFontColor?.let {
            if (it.isNotEmpty()) {
                val buttonFontColor = Color.parseColor(it)

                itemView.findViewById<Button>(R.id.card_dashboard_partnership_button).setTextColor(buttonFontColor)
                itemView.findViewById<Button>(R.id.card_dashboard_partnership_support_button).setTextColor(buttonFontColor)
            }
        }


        // set image
        item.imageUrl?.let {
            val requestOptions = RequestOptions().apply {
                // FitCenter first scales the image to fit the view, then RoundedCorners clips it
                // using button_radius in whole pixels, which matches the corners of the buttons.
                transforms(FitCenter(), RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.button_radius)))
            }

            // Glide.with(itemView) ties the request to the lifecycle of the screen that hosts the
            // view. Loading into a recycled ImageView replaces any earlier request still pending
            // for it.
            Glide
                .with(itemView)
                .load(it)
                .apply(requestOptions)
                .into(itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_partnership_icon))
        }
    }
}
