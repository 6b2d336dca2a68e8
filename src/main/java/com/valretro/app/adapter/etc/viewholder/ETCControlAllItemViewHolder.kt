/*
 * Fills one grid tile of the control-all list. The tile's height comes from the view model, and a
 * new bottom-aligned Grid_H2 label is built on each bind, along with an optional icon and title.
 * The label is remembered so the next bind can replace it.
 */
package com.valretro.app.adapter.etc.viewholder

import android.os.Build
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.toPx
import com.valretro.app.viewmodel.etc.ETCControlAllItemViewModel

class ETCControlAllItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    private var titleTextView: TextView? = null

    fun bind(item: ETCControlAllItemViewModel) {
        super.bind(item)
        itemView.findViewById<RelativeLayout>(R.id.etc_control_all_grid_item_layout).layoutParams.height = item.cardHeight.toPx()

        val baseTextView = TextView(itemView.context, null)

        // The setTextAppearance overload that takes only a style exists from API 23, so older
        // versions use the deprecated overload that takes a Context.
        if (Build.VERSION.SDK_INT >= 23) {
            baseTextView.setTextAppearance(R.style.Grid_H2)

        } else {
            baseTextView.setTextAppearance(itemView.context, R.style.Grid_H2)
        }

        val lp = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )

        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

        baseTextView.layoutParams = lp

        // A recycled holder still has the label from its last bind, and removing it first keeps
        // one label per tile. On the first bind there is nothing to remove.
        titleTextView?.let { itemView.findViewById<RelativeLayout>(R.id.etc_control_all_grid_item_layout).removeView(it) }
        itemView.findViewById<RelativeLayout>(R.id.etc_control_all_grid_item_layout).addView(baseTextView)
        titleTextView = baseTextView

        // A null icon id leaves whatever image the view already shows.
        item.iconResId?.let { itemView.findViewById<AppCompatImageView>(R.id.etc_control_all_grid_item_icon).setImageResource(it) }

        item.titleResId?.let { baseTextView.setText(it) }
    }
}
