/*
 * Binds a sort-selector row. It wires the row click to the view model's method and builds a
 * two-tone title from a fixed prefix and the chosen sort option. When titleResId is null, the
 * title view is left unchanged.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.viewmodel.appliance.itemview.ApplianceSortItemViewModel
import java.util.Locale

class ApplianceSortItemViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: ApplianceSortItemViewModel) {
        // Clicks
        item.method?.let {
            RxView.clicks(itemView).subscribe {
                item.method?.invoke()
            }
        }

        // Title
        item.titleResId?.let {
            val sortPrefix = itemView.context.getString(R.string.appliances_sort_title)
            // The option name is lower-cased with the device locale so it reads as the middle of a
            // sentence.
            val sortOption = itemView.context.getString(it).lowercase(Locale.getDefault())

            // For example, with the prefix "Sort by" and the option "Name", figure is "Sort by
            // name" and the span covers offsets 0 to 7. That span colours the prefix only, not the
            // space or the option.
            val figure = "$sortPrefix $sortOption"
            val spannable = SpannableString(figure)
            spannable.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(itemView.context, R.color.listItemSubtitleTextColor)),
                0,
                sortPrefix.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            itemView.findViewById<TextView>(R.id.card_appliance_sort_title).text = spannable
        }
    }
}
