/*
 * Draws a horizontal hour timeline covering 12 hours before and 24 after the present. It shows
 * tick marks, past/now/future labels and, for each hour slot that holds planned items, a tall
 * block line topped by up to two category icons or a "2+" label. All drawing happens in onDraw,
 * which rebuilds its paints and geometry from the current size and padding on each pass. Callers
 * pass new data through updatePlannerTimelineBlocks, which stores the list and requests a redraw;
 * onDraw skips slots with no items and shows an empty-state message when none remain.
 */
package com.valretro.app.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.valretro.app.R
import com.valretro.app.scaleDown
import com.valretro.app.toPx
import com.valretro.app.viewmodel.dashboard.itemview.PlannerTimeLineBlockModel

class PlannerTimelineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    companion object {
        /**
         * Together these split the content width into 36 equal hour slots, and hoursInPast also
         * fixes where the "now" marker sits.
         */
        const val hoursInPast = 12
        const val hoursInFuture = 24
        /**
         * Space kept below the main line for the labels; the line is drawn this far above the
         * bottom edge and the labels sit 50 px below the line.
         */
        const val textAreaHeight = 80f
    }

    /**
     * Read on each draw; a null or empty list, or one where no block has items, yields the
     * empty-state message. Assigning it directly does not trigger a redraw.
     */
    var blocks: List<PlannerTimeLineBlockModel>? = listOf()

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val linePx = 1.toPx()
        val blockLinePx = 1.toPx()

        val paint = Paint().apply {
            isAntiAlias = true
            strokeWidth = linePx.toFloat()
            color = ContextCompat.getColor(context, R.color.listItemTitleTextColor)
        }
        val blockPaint = Paint().apply {
            strokeWidth = blockLinePx.toFloat()
            color = ContextCompat.getColor(context, R.color.listItemTitleTextColor)
        }
        val textPaint = Paint().apply {
            isAntiAlias = true
            textSize = context.resources.getDimension(R.dimen.text_size_default)
            typeface = Typeface.createFromAsset(
                context.assets, "dinpro_light_lib.otf"
            )
            color = ContextCompat.getColor(context, R.color.listItemTitleTextColor)
        }
        val iconPaint = Paint().apply {
            colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, R.color.plannedItemIconTintColor),
                PorterDuff.Mode.SRC_IN
            )
        }
        // Content spans from the left padding to width minus right padding; with width 400 and 20
        // px padding on each side that is 20..380, 360 wide.
        val startingPoint = paddingLeft.toFloat()
        val endingPoint = (width - paddingRight).toFloat()
        val widthContent = (endingPoint - startingPoint)
        val dividers = hoursInPast + hoursInFuture
        val blockDistance = widthContent / dividers
        // Baseline of the timeline, placed textAreaHeight above the bottom and shifted up half a
        // stroke so the whole line stays above that area.
        val y = height - textAreaHeight - (linePx / 2f)
        val longerBlockLinePx = 25.toPx()
        val smallerBlockLinePx = 10.toPx()
        val blockHeight = 30.toPx()
        // The past and future markers are inset by half a stroke so their full width stays inside
        // the content edges.
        val pastCoordinate = (startingPoint + (linePx / 2f))
        // This is 12/36 of the content width past the left padding. For example, 360 px of content
        // gives a "now" x of 120 after the padding, and blockDistance is 10.
        val nowPosition = (startingPoint + hoursInPast * widthContent / dividers)
        val futurePosition = (endingPoint - (linePx / 2f))

        // Main line
        canvas?.drawLine(
            startingPoint,
            y,
            endingPoint,
            y,
            paint
        )

        // Past, now and future markers
        canvas?.drawLine(
            pastCoordinate,
            y,
            pastCoordinate,
            (y - longerBlockLinePx),
            paint
        )
        canvas?.drawLine(
            nowPosition,
            y,
            nowPosition,
            (y - longerBlockLinePx),
            paint
        )
        canvas?.drawLine(
            futurePosition,
            y,
            futurePosition,
            (y - longerBlockLinePx),
            paint
        )

        // Draw small blocks all along the line
        for (i in 1 until dividers) {
            // Interior ticks only: i runs 1..35, so the two content edges get no small tick; with
            // blockDistance 10 and start 20 they fall at 30, 40, ... 370.
            val x = startingPoint + blockDistance * i
            canvas?.drawLine(
                x, y, x, y - smallerBlockLinePx, paint
            )
        }

        // Draw blocks with the planner events
        val filteredBlocks = blocks?.filter {
            it.plannedItems.size > 0
        }
        // filteredBlocks is null when blocks is null, so both a missing list and one with only
        // empty slots reach the empty state.
        if (filteredBlocks.isNullOrEmpty()) {
            // Empty state
            val text = context?.getString(R.string.planner_timeline_empty) ?: ""
            val textLength = textPaint.measureText(text)
            // The message is centred within the content width and placed halfway between the top
            // of the view and the tops of the long markers.
            canvas?.drawText(
                text,
                startingPoint + (widthContent - textLength) / 2,
                (y - longerBlockLinePx) / 2,
                textPaint
            )
        } else {
            // Draw the blocks with the planner item icons
            filteredBlocks.forEach { block ->
                val x = startingPoint + blockDistance * (block.hourIndex ?: 0)
                // The x above comes from hourIndex: a null index gives slot 0 at the past edge,
                // and 12 gives the now marker. This 5 px gap separates the label or stacked icons
                // from the block line and from each other.
                val iconsSeparationSpace = 5.toPx()
                // Set only when the first item yields a bitmap; if the first item is skipped, the
                // second icon is stacked as if the first had height 0.
                var firstIconHeight = 0

                // More than two items draws the "2+" label, centred on x just above the block
                // line, instead of icons.
                if (block.plannedItems.size > 2) {
                    val textLength = textPaint.measureText("2+")
                    canvas?.drawText(
                        "2+",
                        x - (textLength / 2),
                        y - blockHeight - iconsSeparationSpace,
                        textPaint
                    )
                } else {
                    val numberOfIcons = block.plannedItems.size
                    for (i in 0 until numberOfIcons) {
                        val plannedItem = block.plannedItems[i]
                        // Items without a device category draw no icon but still count toward
                        // numberOfIcons.
                        val category = plannedItem.device?.category ?: continue

                        val plannedDeviceCategoryIcon =
                            AppCompatResources.getDrawable(
                                context,
                                category.iconResId
                            )
                        // Each icon is resolved, turned into a bitmap and scaled, then tinted by
                        // iconPaint's SRC_IN filter so only its shape takes the tint colour; any
                        // null along the chain skips the icon.
                        plannedDeviceCategoryIcon?.toBitmap()?.let { bitmap ->
                            (bitmap.scaleDown((20.toPx()), true))?.let { bitmap2 ->

                                if (i == 0) {
                                    firstIconHeight = bitmap2.height
                                }

                                // The second icon is stacked above the first one
                                val iconTop =
                                    if (i == 0) {
                                        (y - blockHeight) - firstIconHeight
                                    } else {
                                        (y - blockHeight) - firstIconHeight - iconsSeparationSpace - bitmap2.height
                                    }

                                // Icons are centred horizontally on the block line.
                                canvas?.drawBitmap(
                                    bitmap2,
                                    x - (bitmap2.width / 2),
                                    iconTop,
                                    iconPaint
                                )
                            }
                        }
                    }
                }

                // The block line is drawn for every non-empty slot, even when no icon could be
                // drawn.
                canvas?.drawLine(
                    x, y, x, y - blockHeight, blockPaint
                )
            }
        }

        // Draw the 3 texts (past, now, future)
        val textHeight = y + 50
        // The past label starts at the past marker, the now label is centred on the now marker and
        // the future label ends at the future marker, so all three stay within the content width.
        val pastText = context?.getString(R.string.planner_timeline_past) ?: ""
        canvas?.drawText(
            pastText,
            pastCoordinate,
            textHeight.toFloat(),
            textPaint
        )
        val nowText = context?.getString(R.string.planner_timeline_now) ?: ""
        val nowTextLength = textPaint.measureText(nowText)
        canvas?.drawText(
            nowText,
            (nowPosition - (nowTextLength / 2)),
            textHeight.toFloat(),
            textPaint
        )
        val futureText = context?.getString(R.string.planner_timeline_future) ?: ""
        val futureTextLength = textPaint.measureText(futureText)
        canvas?.drawText(
            futureText,
            (futurePosition - futureTextLength),
            textHeight.toFloat(),
            textPaint
        )
    }

    /**
     * Replaces the list and invalidates so onDraw runs with it; calling it with no argument clears
     * the blocks and shows the empty state.
     */
    fun updatePlannerTimelineBlocks(blocks: List<PlannerTimeLineBlockModel> = listOf()) {
        this.blocks = blocks
        invalidate()
    }
}
