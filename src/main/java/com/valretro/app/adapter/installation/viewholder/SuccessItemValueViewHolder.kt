/*
 * Binds a success list row with a title, a value text and an optional icon. When both a title
 * resource id and a title string are set, the string is applied last and wins.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.SuccessItemValueViewModel
import com.valretro.app.visibility

class SuccessItemValueViewHolder(val view: View) : GeneralItemViewHolder(view) {

    companion object {
        private const val title = R.id.install_success_item_title
        private const val value = R.id.install_success_item_value
        private const val icon = R.id.install_success_item_icon
    }

    fun bind(item: SuccessItemValueViewModel) {
        item.titleResId?.run {
            itemView.findViewById<TextView>(title).setText(this)
        }

        item.title?.run {
            itemView.findViewById<TextView>(title).text = this
        }

        // A null value leaves the value text as it was.
        item.value?.run {
            itemView.findViewById<TextView>(value).text = this
        }

        // setImageResource returns Unit, so this run block never yields null. The hiding branch
        // runs only when iconResId is null.
        item.iconResId?.run {
            itemView.findViewById<ImageView>(icon).visibility(true)
            itemView.findViewById<ImageView>(icon).setImageResource(this)
        } ?: run {
            itemView.findViewById<ImageView>(icon).visibility(false)
        }

    }

}
