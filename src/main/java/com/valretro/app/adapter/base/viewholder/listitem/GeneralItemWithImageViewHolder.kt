/*
 * Binds a list row with a title, an optional subtitle, an optional icon and an optional chevron
 * from a GeneralItemImageViewModel. bind runs the base binding, writes the text, and loads the
 * icon either from a URL through Glide or from a drawable resource. It then sets each view's
 * visibility from which fields are present. createRoundedCorners serves the resource path when the
 * item asks for rounded corners, and it is open so subclasses can replace it.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.valretro.app.R
import com.valretro.app.visibility
import com.valretro.app.viewmodel.base.GeneralItemImageViewModel

import kotlin.math.max

open class GeneralItemWithImageViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralItemImageViewModel) {
        super.bind(item)
        // Title and titleResId are applied in that order, so when both are set the resource string
        // is the one left showing.
        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_with_image_title).text = it
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_with_image_title).setText(it)
        }
        item.subTitle?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_with_image_subtitle).text = it
        }
        item.subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.general_list_item_with_image_subtitle).setText(it)
        }
        // The subtitle view shows when either subtitle source is set, no matter which one was
        // written.
        itemView.findViewById<TextView>(R.id.general_list_item_with_image_subtitle)?.let {
            it.visibility(item.subTitle != null || item.subTitleResId != null)
        }
        // Glide applies FitCenter first and RoundedCorners second, so the button_radius rounding
        // is cut on the already scaled image.
        item.imageUrl?.let { imageUrl ->
            val requestOptions = RequestOptions().transforms(
                FitCenter(),
                RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.button_radius))
            )

            Glide.with(itemView)
                .load(imageUrl)
                .apply(requestOptions)
                .into(itemView.findViewById<AppCompatImageView>(R.id.general_list_item_with_image_icon))
        }
        // The resource icon is applied only when the inflated layout has the icon view.
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_list_item_with_image_icon)?.let { _ ->
                if (item.roundedCorners) {
                    itemView.findViewById<AppCompatImageView>(R.id.general_list_item_with_image_icon)
                        .setImageDrawable(createRoundedCorners(it))
                } else {
                    itemView.findViewById<AppCompatImageView>(R.id.general_list_item_with_image_icon)
                        .setImageResource(it)
                }
            }
        }
        // The icon view shows when either image source is present.
        itemView.findViewById<AppCompatImageView>(R.id.general_list_item_with_image_icon)?.let {
            it.visibility(item.iconResId != null || item.imageUrl != null)
        }
        itemView.findViewById<ImageView>(R.id.general_list_item_with_image_chevron)?.let {
            it.visibility(item.showChevron)
        }
    }

    open fun createRoundedCorners(iconResId: Int): Drawable {
        // The full resource bitmap is decoded, and the radius is one fourteenth of its longer
        // side, so a 140 by 70 bitmap gets a 10 pixel radius.
        val bitmap = BitmapFactory.decodeResource(itemView.resources, iconResId)
        val roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(itemView.resources, bitmap)
        // Corner radius scales with the larger side of the bitmap
        roundedBitmapDrawable.cornerRadius = max(bitmap.width, bitmap.height) / 14.0f
        return roundedBitmapDrawable
    }
}
