/*
 * Gives a sticky header decoration its header lookups over the adapter's items, and treats each
 * GeneralStickyBigHeaderItemViewModel as a header. The decoration asks for the header position of
 * an item. It then inflates card_big_sticky_header and fills the title from the item at that
 * position.
 */
package com.valretro.app.adapter.base

import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.valretro.app.R
import com.valretro.app.view.recyclerview.decoration.StickyHeaderItemDecoration
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralStickyBigHeaderItemViewModel

open class GeneralStickyHeaderListItemAdapter constructor(items: List<GeneralItemViewModel> = ArrayList()) : GeneralListItemAdapter(items), StickyHeaderItemDecoration.StickyHeaderInterface {

    override fun hasHeaders(): Boolean =
        items.filterIsInstance<GeneralStickyBigHeaderItemViewModel>().isNotEmpty()

    override fun isHeader(itemPosition: Int): Boolean {
        return items[itemPosition] is GeneralStickyBigHeaderItemViewModel
    }

    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var itemPositionVar = itemPosition

        // Walks backwards until it reaches a header. For items [A, H, B], position 2 steps to 1
        // and returns 1.
        while (!isHeader(itemPositionVar)) {
            itemPositionVar -= 1
            // Running past index 0 with no header found returns 0 even though item 0 is not a
            // header. With [A, H, B], position 0 goes to -1, is reset to 0 and returns 0.
            if (itemPositionVar < 0) {
                itemPositionVar = 0
                break
            }
        }

        return itemPositionVar
    }

    @LayoutRes
    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.card_big_sticky_header
    }

    override fun bindHeaderData(header: View, headerPosition: Int) {
        // The title comes from whatever item sits at headerPosition, so the position must come
        // from getHeaderPositionForItem.
        val title = header.findViewById<TextView>(R.id.card_big_sticky_header_title)
        title.text = items[headerPosition].title
    }
}
