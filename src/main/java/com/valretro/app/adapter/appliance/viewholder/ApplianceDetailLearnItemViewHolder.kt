/*
 * Binds one learn row of an appliance detail list onto the shared dual-item layout: title and
 * subtitle from string resources, an optional icon that is tinted and pulsed while learning is on,
 * and an optional row click. Each view is looked up by id on itemView, so bind can run again on a
 * recycled holder with a different item.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.animatePulse
import com.valretro.app.invisibility
import com.valretro.app.model.homecontrol.LearnWithSwitchStatus
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailLearnItemViewModel
import com.valretro.app.visibility

class ApplianceDetailLearnItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {
    fun bind(item: ApplianceDetailLearnItemViewModel) {
        // The title text is only set from titleResId; item.title counts toward the visibility
        // decided on the next line but is never written into the view.
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.general_dual_list_item_title).setText(it) }
        itemView.findViewById<TextView>(R.id.general_dual_list_item_title).invisibility(item.title != null || item.titleResId != null)
        item.subTitleResId?.let { itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).setText(it) }
        itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle)
            .visibility(item.subTitle != null || item.subTitleResId != null)

        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon)
            .visibility(item.iconResId != null)
        item.iconResId?.let { iconResId ->
            if (itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon) != null) {
                itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon).setImageResource(iconResId)

                // Only the ON learn status tints the icon and starts the pulse; any other status
                // skips both steps.
                if (item.appliance?.learn?.status == LearnWithSwitchStatus.ON) {
                    itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon)
                        .tintColor(R.color.grannySmith)
                    itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon).animatePulse()
                }
            }
        }

        // RxView.clicks installs its own click listener on itemView, so each bind replaces the
        // previous one; without the null branch a recycled row would keep running the action of
        // the item it showed before.
        if (item.method != null) {
            RxView.clicks(itemView).subscribe { item.method?.invoke() }
        } else {
            itemView.setOnClickListener(null)
        }
    }
}
