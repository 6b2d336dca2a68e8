/*
 * Fills a two-column overall-info card: bind fills the left half, then the right, each from its
 * own fields of the item. Each half is hidden first and is shown only from inside the safeLet
 * block that receives its title resource and subtitle. Its icon is hidden and shown again only
 * when a tint resource is given.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.usage.itemview.GeneralOverallInfoItemViewModel
import com.valretro.app.safeLet
import com.valretro.app.visibility

class GeneralOverallInfoViewHolder constructor(view: View)
    : GeneralItemViewHolder(view) {

    fun bind(item: GeneralOverallInfoItemViewModel) {
        bindLeftItem(item)
        bindRightItem(item)
    }

    /**
     * Everything is reset first because the same item view can be bound again with another item;
     * without the resets a half or icon from an earlier item would stay visible.
     */
    private fun bindLeftItem(item: GeneralOverallInfoItemViewModel) {
        itemView.findViewById<View>(R.id.general_card_overall_info_left)
            .visibility(false)
        // The title is a string resource id set with setText(Int), while the subtitle goes into
        // the total view as plain text; for example a subtitle of "42" appears in
        // view_overall_info_total under the resolved title.
        safeLet(
            item.leftTitleResId,
            item.leftSubTitle
        ) { title, subTitle ->
            with(itemView.findViewById<View>(R.id.general_card_overall_info_left)) {
                findViewById<TextView>(R.id.view_overall_info_title)
                    .setText(title)
                findViewById<TextView>(R.id.view_overall_info_total)
                    .text = subTitle
                // The description view is always hidden whenever a half is filled, so this card
                // never shows one.
                itemView.findViewById<View>(R.id.general_card_overall_info_left)
                    .findViewById<TextView>(R.id.view_overall_info_description)
                    .visibility(false)
                itemView.findViewById<View>(R.id.general_card_overall_info_left)
                    .visibility(true)
            }
        }
        // The icon is handled outside the safeLet block, so its visibility depends only on the
        // tint and not on whether a title and subtitle exist; it still does not appear while its
        // parent half is hidden.
        with(itemView.findViewById<View>(R.id.general_card_overall_info_left)
            .findViewById<AppCompatImageView>(R.id.view_overall_info_icon)) {
            visibility(false)

            // The tint resource is resolved to a color for the item view's context and wrapped in
            // a single-color ColorStateList, so the icon has that color in every state.
            item.leftTintResId?.also { tintRes ->
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<View>(R.id.general_card_overall_info_left)
                        .findViewById<ImageView>(R.id.view_overall_info_icon), ColorStateList.valueOf(
                        ContextCompat.getColor(itemView.context, tintRes)
                    )
                )
                itemView.findViewById<View>(R.id.general_card_overall_info_left)
                    .findViewById<AppCompatImageView>(R.id.view_overall_info_icon)
                    .visibility(true)
            }
        }
    }

    /**
     * Uses the same steps as bindLeftItem but reads the right-hand fields. Both halves use the
     * same child view ids, so each lookup must go through its own container.
     */
    private fun bindRightItem(item: GeneralOverallInfoItemViewModel) {
        itemView.findViewById<View>(R.id.general_card_overall_info_right)
            .visibility(false)
        safeLet(
            item.rightTitleResId,
            item.rightSubTitle
        ) { title, subTitle ->
            with(itemView.findViewById<View>(R.id.general_card_overall_info_right)) {
                findViewById<TextView>(R.id.view_overall_info_title)
                    .setText(title)
                findViewById<TextView>(R.id.view_overall_info_total)
                    .text = subTitle
                itemView.findViewById<View>(R.id.general_card_overall_info_right)
                    .findViewById<TextView>(R.id.view_overall_info_description)
                    .visibility(false)
                itemView.findViewById<View>(R.id.general_card_overall_info_right)
                    .visibility(true)
            }
        }
        with(itemView.findViewById<View>(R.id.general_card_overall_info_right)
            .findViewById<AppCompatImageView>(R.id.view_overall_info_icon)) {
            visibility(false)

            item.rightTintResId?.also { tintRes ->
                ImageViewCompat.setImageTintList(
                    itemView.findViewById<View>(R.id.general_card_overall_info_right)
                        .findViewById<ImageView>(R.id.view_overall_info_icon), ColorStateList.valueOf(
                        ContextCompat.getColor(itemView.context, tintRes)
                    )
                )
                itemView.findViewById<View>(R.id.general_card_overall_info_right)
                    .findViewById<AppCompatImageView>(R.id.view_overall_info_icon)
                    .visibility(true)
            }
        }
    }

}
