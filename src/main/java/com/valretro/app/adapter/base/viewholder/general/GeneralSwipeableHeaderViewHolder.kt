/*
 * Binds a swipeable header card: each bind puts a new GeneralSwipeableHeaderAdapter over the
 * item's pages into the ViewPager. It then optionally moves the pager and its page indicator to
 * the selected index and applies a background resource.
 */
package com.valretro.app.adapter.base.viewholder.general

import android.view.View
import android.widget.RelativeLayout

import androidx.viewpager.widget.ViewPager

import com.rd.PageIndicatorView
import com.valretro.app.R
import com.valretro.app.adapter.base.GeneralSwipeableHeaderAdapter
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.base.GeneralSwipeableHeaderItemViewModel

class GeneralSwipeableHeaderViewHolder constructor(val view: View)
    : GeneralItemViewHolder(view) {


    fun bind(item: GeneralSwipeableHeaderItemViewModel) {
        itemView.findViewById<ViewPager>(R.id.card_swipeable_header_viewpager).adapter =
            GeneralSwipeableHeaderAdapter(
                view.context,
                item.items
            )

        // This runs after the adapter is set so the pager has pages to move to. The pager and
        // indicator get the same index so they agree: selectedIndex 2 shows the third page and
        // marks the third dot.
        item.selectedIndex?.also { selectedIndex ->
            itemView.findViewById<ViewPager>(R.id.card_swipeable_header_viewpager).currentItem =
                selectedIndex
            itemView.findViewById<PageIndicatorView>(R.id.card_swipeable_header_page_indicator)
                .setSelection(selectedIndex)
        }

        // When backgroundColorRes is null, the layout keeps whatever background it already had.
        item.backgroundColorRes?.also { backgroundRes ->
            itemView.findViewById<RelativeLayout>(R.id.card_swipeable_header_layout)
                .setBackgroundResource(backgroundRes)

        }
    }
}
