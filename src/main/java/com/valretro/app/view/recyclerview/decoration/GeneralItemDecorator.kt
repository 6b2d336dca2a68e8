package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralBigHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralHeaderViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralParagraphItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralProgressItemViewHolder
import com.valretro.app.adapter.base.viewholder.listitem.GeneralStickyBigHeaderViewHolder
import com.valretro.app.adapter.dashboard.viewholder.GeneralDisclosureItemViewHolder

/**
 * This decorator lays out item decorations on the RecyclerView. It does this
 * by looking at the viewHolders, and deciding per item whether a divider is drawn.
 */
open class GeneralItemDecorator(
        val context: Context,
        cardDividerHeight: Int? = R.dimen.card_divider_height,
        marginRes: Int? = R.dimen.margin,
        dividerResId: Int? = R.drawable.list_item_divider,
        neutralDividerResId: Int? = R.drawable.list_item_divider_white,
        leftMarginRes: Int? = R.dimen.margin,
        rightMarginRes: Int? = R.dimen.margin
) : RecyclerView.ItemDecoration() {

    /** The divider drawn between decorated items. */
    var divider: Drawable? = null

    /** The neutral divider drawn after every item.  */
    var neutralDivider: Drawable? = null

    /** The margin in pixels. */
    var margin: Int = 0

    /**
     * Top offset in pixels for big-space items. It stays 0 when no resource id is given.
     */
    private var cardDividerHeight = 0


    /**
     * Holds a pixel size read from the dimension. It is added to the parent's left padding when
     * the divider is drawn.
     */
    var leftMarginRes: Int = 0
    var rightMarginRes: Int = 0

    /**
     * A null resource id skips its lookup and leaves the field at 0 or null. A null divider draws
     * nothing and adds no offset.
     */
    init {

        cardDividerHeight?.let {
            this.cardDividerHeight = context.resources.getDimensionPixelSize(cardDividerHeight)
        }

        marginRes?.let { this.margin = context.resources.getDimensionPixelSize(marginRes) }

        dividerResId?.let { this.divider = ContextCompat.getDrawable(context, dividerResId) }

        neutralDividerResId?.let { this.neutralDivider = ContextCompat.getDrawable(context, neutralDividerResId) }

        leftMarginRes?.let { this.leftMarginRes = context.resources.getDimensionPixelSize(leftMarginRes) }

        rightMarginRes?.let { this.rightMarginRes = context.resources.getDimensionPixelSize(rightMarginRes) }
    }

    /**
     * Excluded holders get no divider above or below, unless the next item is a
     * GeneralDisclosureItemViewHolder.
     */
    open fun shouldNotBeDecorated(holder: RecyclerView.ViewHolder): Boolean =
            holder is GeneralHeaderViewHolder ||
                    holder is GeneralBigHeaderViewHolder ||
                    holder is GeneralStickyBigHeaderViewHolder ||
                    holder is GeneralProgressItemViewHolder ||
                    holder is CardHeaderViewHolder ||
                    holder is GeneralParagraphItemViewHolder

    /**
     * Matching items take cardDividerHeight as their top offset instead of the divider height.
     */
    open fun shouldHaveBigSpace(holder: RecyclerView.ViewHolder?): Boolean = holder is CardHeaderViewHolder

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only the top side is set. Without big space or a decorated pair it stays 0.
        outRect.top = 0

        val holder = parent.getChildViewHolder(view)

        // Big-space items skip the pair check, so they never get the divider height, even inside a
        // decorated pair.
        if (shouldHaveBigSpace(holder)) outRect.top = cardDividerHeight
        else {
            val childCount = parent.childCount
            if (childCount > 0) {
                for (i in 0 until childCount) {
                    val currentView: View = parent.getChildAt(i)
                    // At i = 0 the index is -1, for which ViewGroup.getChildAt returns null, so
                    // the first child has no earlier pair.
                    val previousView: View? = parent.getChildAt(i - 1)
                    // Only the pair in which this view is the lower item matters.
                    if (currentView != view) {
                        continue // from for loop to check next
                    }

                    // Only do top offset if it is decorated
                    if (previousView != null && currentView != null && isDecorated(previousView, currentView, parent)) {
                        // The offset is applied when this view is the lower side of a decorated pair.
                        // Only attached children are checked.
                        divider?.let {
                            outRect.top = it.intrinsicHeight
                        }
                    }
                }
            }
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.paddingLeft + leftMarginRes
        val rightPosition = parent.width - parent.paddingRight - rightMarginRes
        val cardPosition = 0

        val childCount = parent.childCount

        if (childCount > 0) {
            for (i in 0 until childCount) {
                val currentView: View = parent.getChildAt(i)
                // For the last child this is null, so no divider is drawn below it.
                val nextView: View? = parent.getChildAt(i + 1)
                val params = currentView.layoutParams as? RecyclerView.LayoutParams
                // Dividers start below the child's bottom margin. For example, bottom 200,
                // bottomMargin 8 and divider height 2 give bounds 208 to 210.
                val top: Int = currentView.bottom + (params?.bottomMargin ?: 0)
                // The neutral divider also uses this height. Without a divider both have zero
                // height.
                val bottom: Int = top + (divider?.intrinsicHeight ?: 0)

                //divider which marks the end of the card:
                neutralDivider?.setBounds(cardPosition, top, parent.width, bottom)
                // Drawn at full width under every child, including the last, before the divider so
                // the divider paints over it.
                neutralDivider?.draw(c)

                // draw the divider
                // Only draw if it is decorated
                if (nextView != null && isDecorated(currentView, nextView, parent)) {
                    divider?.let {
                        it.setBounds(position, top, rightPosition, bottom) // set the size of the divider
                        it.draw(c) // draw using the canvas
                    }

                }
            }
        }
    }

    private fun isDecorated(currentView: View, nextView: View?, parent: RecyclerView): Boolean {
        val holder = parent.getChildViewHolder(currentView)

        if (nextView == null) return false

        val nextHolder = parent.getChildViewHolder(nextView)

        // A disclosure item always gets a divider above it, even after an excluded holder.
        if (nextHolder is GeneralDisclosureItemViewHolder) return true

        if (!shouldNotBeDecorated(holder) && !shouldNotBeDecorated(nextHolder)) {
            return true
        }
        return false
    }


}
