/*
 * Fills a dashboard spendings card with a title, a value and an optional tinted icon, all taken
 * from a GeneralValueItemViewModel.
 */
package com.valretro.app.adapter.dashboard.viewholder

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralValueItemViewModel
import com.valretro.app.tintColor
import com.valretro.app.visibility

class DashboardSpendingsViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralValueItemViewModel) {
        super.bind(item)

        //textfields
        item.title?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_spendings_title).text = it
        }

        // If both title and titleResId are set, the resource is applied second and wins. The value
        // and valueResId pair below follows the same rule.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_spendings_title).setText(it)
        }

        item.value?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_spendings_value).text = it
        }

        item.valueResId?.let {
            itemView.findViewById<TextView>(R.id.card_dashboard_spendings_value).setText(it)
        }

        //imagefields
        itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_spendings_icon).visibility(item.iconResId != null)

        // The icon was hidden just above when iconResId is null. Otherwise the image is set and
        // then tinted with tintResId through the tintColor extension.
        item.iconResId?.let { iconResId ->
            itemView.findViewById<AppCompatImageView>(R.id.card_dashboard_spendings_icon)?.let {
                it.setImageResource(iconResId)
                it.tintColor(item.tintResId)
            }
        }
    }
}
