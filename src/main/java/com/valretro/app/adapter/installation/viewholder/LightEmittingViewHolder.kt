/*
 * Binds a light-emitting install card: an optional icon, plus up to two tappable rows, each with a
 * title and a tap action. bind runs the base binding, loads the icon through Glide, then binds
 * each row in turn. A row is shown only when its title resource is set. Tapping a row calls the
 * item's selectMethod with that row's value, together with deviceType, state and macAddress. The
 * second row's visibility also drives the divider.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemWithImageViewHolder
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.installation.color.itemview.InstallLightEmittingItemViewModel
import com.valretro.app.visibility

class LightEmittingViewHolder(val view: View) : GeneralItemWithImageViewHolder(view) {

    companion object {
        private const val cardImageView = R.id.card_light_emitting_image
        private const val cardClickableFirstItem = R.id.card_light_emitting_clickable_first
        private const val cardTextViewFirstItem = R.id.card_light_emitting_first_item
        private const val cardClickableSecondItem = R.id.card_light_emitting_clickable_second
        private const val cardTextViewSecondItem = R.id.card_light_emitting_second_item
        private const val divider = R.id.card_light_emitting_divider
    }

    fun bind(item: InstallLightEmittingItemViewModel) {
        super.bind(item)

        // Inside run, this is the icon's drawable resource id. With no icon id, the image view is
        // left as it was.
        item.iconResId?.run {
            // Check for the right class type
            itemView.findViewById<ImageView>(cardImageView)?.let {
                // Glide loads the drawable only when the view found is an AppCompatImageView. Any
                // other ImageView gets nothing.
                if (it is AppCompatImageView) {
                    Glide.with(itemView).load(ContextCompat.getDrawable(itemView.context, this))
                        .into(DrawableImageViewTarget(itemView.findViewById<ImageView>(cardImageView)))
                }
            }
        }

        bindFirstItem(item)
        bindSecondItem(item)
    }

    private fun bindFirstItem(item: InstallLightEmittingItemViewModel) {
        // A row with no title resource stays hidden, even if its click values are set.
        visibilityFirstItem(item.firstItemTitleResId != null)

        item.firstItemTitleResId?.run {
            itemView.findViewById<TextView>(cardTextViewFirstItem).setText(this)
        }

        // The click subscription is set up only when safeLet passes all four values to the block.
        // macAddress is read straight from the item, outside that check, and forwarded as it is.
        safeLet(item.selectMethod, item.firstItem, item.deviceType, item.state) { method, firstItem, deviceType, state ->
            itemView.findViewById<RelativeLayout>(cardClickableFirstItem)
                .clicks()
                .subscribe {
                    method(firstItem, deviceType, state, item.macAddress)
                }
        }
    }

    private fun bindSecondItem(item: InstallLightEmittingItemViewModel) {
        // Same rule as the first row, except visibilitySecondItem also shows or hides the divider
        // with the row.
        visibilitySecondItem(item.secondItemTitleResId != null)

        item.secondItemTitleResId?.run {
            itemView.findViewById<TextView>(cardTextViewSecondItem).setText(this)
        }

        safeLet(item.selectMethod, item.secondItem, item.deviceType, item.state) { method, secondItem, deviceType, state ->
            itemView.findViewById<RelativeLayout>(cardClickableSecondItem)
                .clicks()
                .subscribe {
                    method(secondItem, deviceType, state, item.macAddress)
                }
        }
    }

    private fun visibilityFirstItem(visibility: Boolean) {
        itemView.findViewById<RelativeLayout>(cardClickableFirstItem).visibility(visibility)
    }

    private fun visibilitySecondItem(visibility: Boolean) {
        itemView.findViewById<RelativeLayout>(cardClickableSecondItem).visibility(visibility)
        itemView.findViewById<View>(divider).visibility(visibility)
    }

}
