/*
 * Binds a title-only success row. The base binding runs first, then the title resource id, then
 * the title string, so the string wins when both are set.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralItemViewModel

class SuccessItemViewHolder(val view: View) : GeneralItemViewHolder(view) {

    companion object {
        private const val title = R.id.install_success_item_title
    }

    override fun bind(item: GeneralItemViewModel) {
        super.bind(item)

        item.titleResId?.run {
            itemView.findViewById<TextView>(title).setText(this)
        }

        item.title?.run {
            itemView.findViewById<TextView>(title).text = this
        }

    }

}
