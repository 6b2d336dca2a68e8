/*
 * Binds a single insight value row: icon, value text and the interval text from subTitleResId,
 * after the base class has bound the same item.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.appliance.itemview.ApplianceInsightValueItemViewModel

class ApplianceInsightValueItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: ApplianceInsightValueItemViewModel) {
        super.bind(item)

        itemView.findViewById<ImageView>(R.id.card_appliance_insight_value_item_icon).setImageResource(item.iconResId)

        itemView.findViewById<TextView>(R.id.card_appliance_insight_value_item_value).setText(item.value)
        // subTitleResId must be set for this row type; the !! throws NullPointerException when it
        // is null.
        itemView.findViewById<TextView>(R.id.card_appliance_insight_value_item_interval).setText(item.subTitleResId!!)
    }
}
