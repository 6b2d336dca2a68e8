/*
 * Fills an option-button row from a GeneralOptionButtonItemViewModel: an optional card background,
 * title, subtitle and icon, a selected state, and a tap action. bind runs the base binding first
 * and then sets the texts and visibilities. It then passes the selected flag to the row, its icon
 * and its title through updateSelectedState, and wires the click last.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.annotation.SuppressLint
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralOptionButtonItemViewModel
import com.valretro.app.visibility

class GeneralButtonOptionViewHolder(view: View): GeneralItemViewHolder(view) {

    @SuppressLint("ClickableViewAccessibility")
    fun bind(item: GeneralOptionButtonItemViewModel) {
        super.bind(item)
        // The card colour is set only when the flag is true; a false flag leaves the layout's own
        // background.
        if (item.hasCardBackground) {
            itemView.findViewById<LinearLayout>(R.id.card_option_button_linear_layout).setBackgroundColor(
                    ContextCompat.getColor(
                            itemView.context,
                            R.color.listCardsItemBackground
                    )
            )
        }
        // Title text takes precedence: the let on title returns Unit, so the elvis branch with
        // titleResId runs only when title is null.
        item.title?.let { itemView.findViewById<TextView>(R.id.card_option_button_title).text = it } ?: item.titleResId?.let { itemView.findViewById<TextView>(R.id.card_option_button_title).setText(it) }
        item.subtitle?.let { itemView.findViewById<TextView>(R.id.card_option_button_subtitle).text = it }
        // Unlike the title, subtitleResId is applied after subtitle, so when both are set the
        // resource text wins.
        item.subtitleResId?.let { itemView.findViewById<TextView>(R.id.card_option_button_subtitle).setText(it) }

        if (item.subtitle == null && item.subtitleResId == null) {
            itemView.findViewById<TextView>(R.id.card_option_button_subtitle).visibility(false)
        } else {
            itemView.findViewById<TextView>(R.id.card_option_button_subtitle).visibility(true)
        }

        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView?>(R.id.card_option_button_icon)?.setImageResource(it)
        }

        itemView.findViewById<AppCompatImageView>(R.id.card_option_button_icon).visibility(item.iconResId != null)

        updateSelectedState(item.selected)

        if (item.method != null) itemView.clicks().subscribe { item.method?.invoke() }
    }

    /**
     * Sets isSelected on the row, icon and title together, so selector-based drawables and colours
     * on all three follow the same state.
     */
    private fun updateSelectedState(selected: Boolean) {
        itemView.isSelected = selected
        itemView.findViewById<AppCompatImageView>(R.id.card_option_button_icon).isSelected = selected
        itemView.findViewById<TextView>(R.id.card_option_button_title).isSelected = selected
    }

}
