/*
 * Base binder for two-line list rows; the decouple, button, right-icon and selection holders call
 * it through super.bind before adding their own views. bind fills the title, subtitle, value,
 * tinted leading icon and an optional ticker icon. It toggles each view's visibility from whether
 * its data is present, and it wires or clears the row click. showTicker is the helper that shows,
 * sets and optionally pulses the ticker image.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.animatePulse
import com.valretro.app.invisibility
import com.valretro.app.tintColor
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.visibility

@SuppressLint("SetTextI18n")
open class GeneralDualItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    open fun bind(item: GeneralDualItemViewModel) {
        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_title).text = it
        }

        // titleResId is applied after title, so with both set the resource text is shown.
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_title).setText(it)
        }
        itemView.findViewById<TextView>(R.id.general_dual_list_item_title).invisibility(item.title != null || item.titleResId != null)

        item.subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).setText(it)
        }

        // For the subtitle the order is reversed: subTitle is applied after subTitleResId and wins
        // when both are set.
        item.subTitle?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).text = it
        }
        itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).visibility(item.subTitle != null || item.subTitleResId != null)

        itemView.findViewById<TextView>(R.id.general_dual_list_item_value).visibility(item.value != null)
        item.value?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text = it
        }

        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon).visibility(item.iconResId != null)
        item.iconResId?.let {
            if (itemView.findViewById<AppCompatImageView?>(R.id.general_dual_list_item_icon) != null) {
                itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon).setImageResource(it)
                itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon).tintColor(item.tintResId)
            }
        }

        item.tickerIconResId?.let {
            showTicker(itemView.findViewById(R.id.general_dual_list_item_icon_ticker), it, item.animateTicker)
        }

        // Clearing the listener when method is null keeps a reused row from still firing an
        // earlier item's action, since clicks() installs its own OnClickListener.
        if (item.method != null) itemView.clicks().subscribe { item.method?.invoke() } else itemView.setOnClickListener(null)
    }

    /**
     * Visibility follows whether drawableRes is non-null; the pulse animation runs only when an
     * image is actually set and animated is true.
     */
    fun showTicker(view: AppCompatImageView, @DrawableRes drawableRes: Int?, animated: Boolean) {
        view.visibility(drawableRes != null)
        drawableRes?.let {
            view.setImageResource(it)
            if (animated) view.animatePulse()
        }
    }
}
