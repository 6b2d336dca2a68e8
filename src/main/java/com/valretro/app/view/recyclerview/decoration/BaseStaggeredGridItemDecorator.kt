package com.valretro.app.view.recyclerview.decoration

import android.content.Context
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.valretro.app.R

/**
 * Base for lists laid out in a staggered grid. Neighbouring children may sit in different columns,
 * so no divider is drawn between them; the neutral divider that closes a card spans only that
 * card's column.
 */
open class BaseStaggeredGridItemDecorator(context: Context, @DrawableRes neutralDividerResId: Int? = R.drawable.list_item_divider_white) :
        GeneralItemDecorator(context, neutralDividerResId = neutralDividerResId) {

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val top = child.bottom + ((child.layoutParams as? RecyclerView.LayoutParams)?.bottomMargin ?: 0)
            neutralDivider?.let {
                it.setBounds(child.left, top, child.right, top + (divider?.intrinsicHeight ?: 0))
                it.draw(c)
            }
        }
    }
}
