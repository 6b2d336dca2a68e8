/*
 * Binds one selectable suggestion row of an appliance detail card: title, value, optional icon and
 * a checkbox that is checked when the row's suggestion type equals the selected category. Tapping
 * the row or its checkbox reports the suggestion through methodUpdateSuggestion and checks the
 * box.
 */
package com.valretro.app.adapter.appliance.viewholder

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding2.view.RxView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.appliance.itemview.ApplianceDetailSuggestionItemViewModel
import com.valretro.app.visibility

class ApplianceDetailSuggestionItemViewHolder(view: View) : GeneralItemViewHolder(view) {
    fun bind(item: ApplianceDetailSuggestionItemViewModel) {
        item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_detail_appliance_suggestion_title).setText(it) }
        item.value?.let { itemView.findViewById<TextView>(R.id.card_detail_appliance_suggestion_value).setText(it) }

        // The checkbox is only touched when safeLet runs the block with the selected category, the
        // suggestion and its type; the suggestion itself is not used inside.
        safeLet(item.selectedCategory, item.suggestion, item.suggestion?.type) { selectedCategory, _, type ->
            itemView.findViewById<CheckBox>(R.id.card_detail_appliance_suggestion_checkbox).isChecked =
                selectedCategory == type
        }

        itemView.findViewById<AppCompatImageView>(R.id.card_detail_appliance_suggestion_icon)
            .visibility(item.iconResId != null)
        item.iconResId?.let { iconResId ->
            if (itemView.findViewById<AppCompatImageView>(R.id.card_detail_appliance_suggestion_icon) != null) {
                itemView.findViewById<AppCompatImageView>(R.id.card_detail_appliance_suggestion_icon)
                    .setImageResource(iconResId)
            }
        }

        // Nothing happens when the item has no suggestion, so nothing is reported and the box is
        // not checked.
        val selectThis: () -> Unit = {
            item.suggestion?.apply {
                item.methodUpdateSuggestion?.invoke(this)

                itemView.findViewById<CheckBox>(R.id.card_detail_appliance_suggestion_checkbox).isChecked = true
            }
        }

        RxView.clicks(itemView).subscribe { selectThis.invoke() }
        // A CheckBox flips its own state before its click listener fires, so tapping an already
        // checked box would uncheck it; selectThis sets it back to checked, so a second tap cannot
        // clear the selection.
        RxView.clicks(itemView.findViewById<CheckBox>(R.id.card_detail_appliance_suggestion_checkbox))
            .subscribe { selectThis.invoke() }
    }
}
