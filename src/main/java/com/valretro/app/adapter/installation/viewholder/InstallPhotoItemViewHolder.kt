/*
 * Binds a photo-upload row. Whether imageUrl is present drives the selected states, the image and
 * overlay visibility, and a centre-cropped, rounded image load. The texts and icon are then set,
 * the button is wired to the item's callback, and the progress bar follows the upload flag.
 * Nothing is stored between binds.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemWithImageViewHolder
import com.valretro.app.viewmodel.installation.photo.itemview.InstallPhotoItemViewModel
import com.valretro.app.visibility

class InstallPhotoItemViewHolder(val view: View) : GeneralItemWithImageViewHolder(view) {

    fun bind(item: InstallPhotoItemViewModel) {

        // Toggle title text and icon states
        itemView.findViewById<TextView>(R.id.list_item_camera_title).isSelected = item.imageUrl != null
        // Both the title and the icon switch to their selected look once a photo URL exists.
        itemView.findViewById<AppCompatImageView>(R.id.list_item_camera_icon).isSelected = item.imageUrl != null

        // Toggle image visibility
        itemView.findViewById<AppCompatImageView>(R.id.list_item_camera_image)
            .visibility(item.imageUrl != null)
        itemView.findViewById<View>(R.id.list_item_camera_image_overlay)
            .visibility(item.imageUrl != null)
        // A load is started only when a URL exists; without one, the image view is just hidden.
        item.imageUrl?.let {
            // The crop runs before the rounding, so the corners, sized by the button radius
            // dimension, are cut on the cropped bitmap.
            Glide.with(itemView)
                .load(item.imageUrl)
                .apply(
                    RequestOptions().transforms(
                        CenterCrop(),
                        RoundedCorners(itemView.resources.getDimensionPixelSize(R.dimen.button_radius))
                    )
                )
                .into(itemView.findViewById<ImageView>(R.id.list_item_camera_image))
        }

        // Update texts
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.list_item_camera_title).setText(it)
        }
        // The icon is looked up and set only if the layout contains it; buttonIconResId is applied
        // even when titleResId is null.
        if (itemView.findViewById<AppCompatImageView>(R.id.list_item_camera_icon) != null)
            itemView.findViewById<AppCompatImageView>(R.id.list_item_camera_icon).setImageResource(item.buttonIconResId)

        // Add button click listener
        item.method?.let {
            // item.method is read again on each click, so if it is replaced later on the same
            // item, the newer callback runs; the click subscription is not stored.
            itemView.findViewById<RelativeLayout>(R.id.list_item_camera_button)
                .clicks().subscribe {
                    item.method?.invoke()
                }
        }

        // Upload display
        itemView.findViewById<ProgressBar>(R.id.list_item_camera_icon_loading)
            .visibility(item.isUploading)
    }
}
