/*
 * Supplies an ItemTouchHelper callback for event rows: swiping right calls the row's positive
 * feedback action and swiping left its negative one. While a swipe is in progress it paints the
 * revealed strip behind the row green with a thumbs up icon, or error-coloured with a thumbs down
 * icon. Rows missing either feedback action are ignored by both the swipe handling and the
 * drawing.
 */
package com.valretro.app.adapter.event

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.valretro.app.R
import com.valretro.app.adapter.event.viewholder.EventItemViewHolder

class EventsFeedbackHelper {

    /**
     * No drag directions are passed, so only horizontal swipes are handled.
     */
    val callback = object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

        // Paints are reused across frames; only their colour is set on each draw.
        private val positivePaint = Paint()
        private val negativePaint = Paint()

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            // Returning false means rows are never reordered.
            return false
        }

        // Called when a user swipes left or right on a ViewHolder
        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            (viewHolder as? EventItemViewHolder)?.let {
                // Both actions must be present; a swipe on a row with only one of them triggers
                // nothing.
                if (it.negativeFeedback == null || it.postiveFeedback == null) return
                if (direction == ItemTouchHelper.LEFT)
                    it.negativeFeedback?.invoke()
                else it.postiveFeedback?.invoke()
            }
        }

        override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
            (viewHolder as? EventItemViewHolder)?.let {
                // This return leaves onChildDraw entirely, so super is not called and nothing is
                // drawn here for such rows, as for non-event holders.
                if (it.negativeFeedback == null || it.postiveFeedback == null) return
                val itemView = viewHolder.itemView
                if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                    val height = itemView.bottom - itemView.top
                    // Both width and paddingSize are the icon width: width centres the icon
                    // vertically, paddingSize sizes it horizontally.
                    val width = recyclerView.resources.getDimension(R.dimen.icon_width)
                    val paddingSize = recyclerView.resources.getDimension(R.dimen.icon_width)
                    val iconPadding = recyclerView.resources.getDimension(R.dimen.margin)

                    // Positive dX is a rightward swipe; the strip spans from the row's left edge
                    // to left plus dX, so it grows with the drag.
                    if (dX > 0) {
                        val background = RectF(itemView.left.toFloat(), itemView.top.toFloat(), itemView.left + dX, itemView.bottom.toFloat())
                        positivePaint.color = ContextCompat.getColor(recyclerView.context, R.color.grannySmith)
                        c.drawRect(background, positivePaint)
                        ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_thumbs_up)?.let { icon ->
                            icon.setColorFilter(
                                ContextCompat.getColor(recyclerView.context, R.color.white),
                                PorterDuff.Mode.SRC_ATOP
                            )
                            // With height 200 and icon width 48, the top is top plus 76 and the
                            // bottom is bottom minus 76, giving a centred 48-tall icon that is
                            // inset from the left by the margin.
                            icon.setBounds(
                                (itemView.left + iconPadding).toInt(),
                                (itemView.top + (height / 2 - width / 2)).toInt(),
                                (itemView.left + paddingSize + iconPadding).toInt(),
                                (itemView.bottom - (height / 2 - width / 2)).toInt()
                            )
                            icon.draw(c)
                        }
                    } else if (dX < 0) {
                        // For leftward swipes dX is negative, so right plus dX is the left edge of
                        // the revealed strip.
                        val background =
                            RectF(itemView.right + dX, itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat())
                        negativePaint.color = ContextCompat.getColor(recyclerView.context, R.color.errorColor)
                        c.drawRect(background, negativePaint)
                        ContextCompat.getDrawable(recyclerView.context, R.drawable.ic_thumbs_down)?.let { icon ->
                            icon.setColorFilter(
                                ContextCompat.getColor(recyclerView.context, R.color.white),
                                PorterDuff.Mode.SRC_ATOP
                            )
                            // Mirrors the positive case, placing the icon one margin in from the
                            // row's right edge.
                            icon.setBounds(
                                (itemView.right - paddingSize - iconPadding).toInt(),
                                (itemView.top + (height / 2 - width / 2)).toInt(),
                                (itemView.right - iconPadding).toInt(),
                                (itemView.bottom - (height / 2 - width / 2)).toInt()
                            )
                            icon.draw(c)
                        }
                    }
                }
                // Called after the background, so the base class then moves the row by dX over the
                // painted strip.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }
        }
    }
}
