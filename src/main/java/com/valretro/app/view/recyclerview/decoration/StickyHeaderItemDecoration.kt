package com.valretro.app.view.recyclerview.decoration

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the header of the section at the top of the list pinned while its items scroll under it;
 * the next section's header pushes it out. Touches on the pinned header do not reach the items
 * below it.
 */
class StickyHeaderItemDecoration(recyclerView: RecyclerView, private val listener: StickyHeaderInterface) : RecyclerView.ItemDecoration() {

    interface StickyHeaderInterface {
        fun hasHeaders(): Boolean
        fun isHeader(itemPosition: Int): Boolean
        fun getHeaderPositionForItem(itemPosition: Int): Int
        @LayoutRes
        fun getHeaderLayout(headerPosition: Int): Int
        fun bindHeaderData(header: View, headerPosition: Int)
    }

    private var stickyHeaderHeight = 0

    /**
     * One inflated header per layout, bound again on every draw.
     */
    private val headers = HashMap<Int, View>()

    init {
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean =
                listener.hasHeaders() && e.y <= stickyHeaderHeight
        })
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (!listener.hasHeaders()) return
        val topChild = parent.getChildAt(0) ?: return
        val topChildPosition = parent.getChildAdapterPosition(topChild)
        if (topChildPosition == RecyclerView.NO_POSITION) return

        val headerPosition = listener.getHeaderPositionForItem(topChildPosition)
        val header = headers.getOrPut(listener.getHeaderLayout(headerPosition)) {
            LayoutInflater.from(parent.context).inflate(listener.getHeaderLayout(headerPosition), parent, false)
        }
        listener.bindHeaderData(header, headerPosition)
        fixLayoutSize(parent, header)

        // The next header pushes the pinned one up once it reaches its bottom edge.
        val childInContact = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { it.bottom > header.bottom && it.top <= header.bottom }
        val offset = childInContact
            ?.takeIf { parent.getChildAdapterPosition(it).let { position -> position != RecyclerView.NO_POSITION && listener.isHeader(position) } }
            ?.let { it.top - header.height } ?: 0

        c.save()
        c.translate(0f, offset.toFloat())
        header.draw(c)
        c.restore()
    }

    private fun fixLayoutSize(parent: ViewGroup, view: View) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.UNSPECIFIED)
        val childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, parent.paddingLeft + parent.paddingRight, view.layoutParams.width)
        val childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, parent.paddingTop + parent.paddingBottom, view.layoutParams.height)
        view.measure(childWidthSpec, childHeightSpec)
        stickyHeaderHeight = view.measuredHeight
        view.layout(0, 0, view.measuredWidth, stickyHeaderHeight)
    }
}
