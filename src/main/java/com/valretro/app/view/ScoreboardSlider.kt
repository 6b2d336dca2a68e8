/*
 * Draws a horizontal score bar split into a green left quarter, a yellow middle half and a red
 * right quarter. It adds optional tick marks and labels at the two inner boundaries and a
 * grade-coloured indicator icon placed along the bar. Scores run right to left: low percentages
 * sit toward the red end and high ones toward the green end. State lives in private fields that
 * setFirstStepText, setLastStepText and updateIndicator change before requesting a redraw, and
 * onDraw rebuilds all geometry from the current width and padding each time.
 */
package com.valretro.app.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.model.ScoreboardGradeEnumModel
import com.valretro.app.model.ScoreboardGradingRangeModel

class ScoreboardSlider @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Per-grade bounds used to scale the indicator; a null map or a missing grade falls back to
     * 49, 50 and 80 in onDraw.
     */
    private var gradingRange: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>? =
        mapOf<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>()
    /**
     * Not clamped, so a value outside its grade's range places the indicator beyond that grade's
     * segment.
     */
    private var percentage = 0
    /**
     * A null grade leaves the indicator undrawn.
     */
    private var scoreboardGrade: ScoreboardGradeEnumModel? = null
    private var firstStepText = ""
    private var lastStepText = ""

    companion object {
        /**
         * The bar occupies y 50..70, so barCenterY 60 is its middle and radiusCorner 10 equals
         * half its height, which lets the end circles act as rounded caps.
         */
        const val barHeight = 20
        const val barY = 50
        const val barCenterY = 60f
        const val radiusCorner = 10f
        const val stepMarginTop = 10f
        const val stepHeight = 10f
        const val textMarginTop = 50f
    }

    init {
        // A FrameLayout otherwise skips onDraw when it has no background, which would leave the
        // slider blank.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val startingPoint = paddingLeft
        val endingPoint = width - paddingRight
        val contentTotalWidth = endingPoint - startingPoint

        val paintRed = Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.scoreboardBad)
        }
        val paintYellow = Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.scoreboardAverage)
        }
        val paintGreen = Paint().apply {
            isAntiAlias = true
            color = ContextCompat.getColor(context, R.color.scoreboardGood)
        }
        val textPaint =
            Paint().apply {
                isAntiAlias = true
                textSize = context.resources.getDimension(R.dimen.text_size_default)
                typeface =
                    Typeface.createFromAsset(
                        context.assets,
                        "dinpro_light_lib.otf"
                    )
                textAlign = Paint.Align.CENTER
                color = ContextCompat.getColor(context, R.color.listItemTitleTextColor)
            }
        val line =
            Paint().apply {
                isAntiAlias = true
                strokeWidth = 2f
                color = ContextCompat.getColor(context, R.color.listItemTitleTextColor)
            }
        // Integer quarter of the content; any remainder stays in the yellow part, so content 402
        // gives stepWidth 100 and a yellow span of 202.
        val stepWidth = contentTotalWidth / 4

        val firstStepIndex = startingPoint + stepWidth
        val lastStepIndex = endingPoint - stepWidth

        // Draw rounded corners
        canvas?.drawCircle(
            startingPoint.toFloat(),
            barCenterY,
            radiusCorner,
            paintGreen
        )
        // Each circle is centred on an outer end of the bar, so half of it extends past the
        // padding edge.
        canvas?.drawCircle(
            endingPoint.toFloat(),
            barCenterY,
            radiusCorner,
            paintRed
        )

        // Green
        canvas?.drawRect(
            Rect(
                startingPoint,
                barY,
                firstStepIndex,
                barY + barHeight
            ),
            paintGreen
        )

        // Yellow
        canvas?.drawRect(
            Rect(firstStepIndex, barY, lastStepIndex, barY + barHeight),
            paintYellow
        )

        // Red
        canvas?.drawRect(
            Rect(lastStepIndex, barY, endingPoint, barY + barHeight),
            paintRed
        )

        // First step
        if (firstStepText.isNotEmpty()) {
            // Ticks run from y 80 to 90 below the bar and appear only when their label is set. The
            // labels below are drawn regardless, with an empty string drawing nothing, and are
            // centred on the tick with a baseline at 140.
            canvas?.drawLine(
                firstStepIndex.toFloat(), (barY + barHeight + stepMarginTop), firstStepIndex.toFloat(),
                (barY + barHeight + stepMarginTop + stepHeight),
                line
            )
        }

        // Last step
        if (lastStepText.isNotEmpty()) {
            canvas?.drawLine(
                lastStepIndex.toFloat(), (barY + barHeight + stepMarginTop), lastStepIndex.toFloat(),
                (barY + barHeight + stepMarginTop + stepHeight),
                line
            )
        }

        // First step text
        canvas?.drawText(
            firstStepText,
            firstStepIndex.toFloat(),
            (barY + barHeight + stepMarginTop + stepHeight + textMarginTop),
            textPaint
        )

        // Last step text
        canvas?.drawText(
            lastStepText,
            lastStepIndex.toFloat(),
            (barY + barHeight + stepMarginTop + stepHeight + textMarginTop),
            textPaint
        )

        // indicator
        var indicatorPosition = 0
        // Stays null for a null or unlisted grade, so nothing is drawn.
        var indicator: Bitmap? = null

        // ranges
        val badMaxValue = gradingRange?.get(ScoreboardGradeEnumModel.BAD)?.to ?: 49
        // Defaults apply per key, so a map that holds only some grades mixes its values with these
        // fallbacks.
        val averageMinValue = gradingRange?.get(ScoreboardGradeEnumModel.AVERAGE)?.from ?: 50
        val goodMinValue = gradingRange?.get(ScoreboardGradeEnumModel.GOOD)?.from ?: 80

        when (scoreboardGrade) {
            ScoreboardGradeEnumModel.BAD ->
                indicator =
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_scoreboard_indicator_bad
                    ).also {
                        // Example: content 0..400 gives lastStepIndex 300. With badMaxValue 49, a
                        // percentage of 0 maps to 400, the right end, and 49 maps to 300.
                        indicatorPosition =
                            ((endingPoint - (
                                    percentage *
                                            ((contentTotalWidth / 4.toDouble()) / badMaxValue)
                                            )).toInt())
                    }

            // averageMinValue maps to lastStepIndex and goodMinValue maps to firstStepIndex. For
            // example, content 0..400 with the defaults and percentage 65 gives 300 - 15 * (200 /
            // 30) = 200, the centre of the yellow part.
            ScoreboardGradeEnumModel.AVERAGE ->
                indicator =
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_scoreboard_indicator_average
                    ).also {
                        indicatorPosition =
                            (lastStepIndex - (
                                    (percentage - averageMinValue) *
                                            ((contentTotalWidth / 2.toDouble()) / (goodMinValue - averageMinValue))
                                            )).toInt()
                    }

            // GREAT and PERFECT share the green icon and scale: goodMinValue maps to
            // firstStepIndex and 100 maps to the left end. For example, content 0..400 with
            // goodMinValue 80 and percentage 90 gives 100 - 10 * (100 / 20) = 50.
            ScoreboardGradeEnumModel.GOOD,
            ScoreboardGradeEnumModel.GREAT,
            ScoreboardGradeEnumModel.PERFECT ->
                indicator =
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.ic_scoreboard_indicator_good
                    ).also {
                        indicatorPosition =
                            (firstStepIndex - (
                                    (percentage - goodMinValue) *
                                            ((contentTotalWidth / 4.toDouble()) /
                                                    (100 - goodMinValue))
                                            )).toInt()
                    }

            else -> {
                // No grade, no indicator
            }
        }

        // The icon is centred horizontally on the computed position and vertically on barY, the
        // top edge of the bar, not its middle.
        indicator?.let {
            canvas?.drawBitmap(
                it,
                indicatorPosition -
                        (
                                it.width / 2f),
                (barY - (it.height / 2f)),
                null
            )
        }
    }

    /**
     * Both setters store the label and invalidate; a non-empty value also makes onDraw draw that
     * boundary's tick.
     */
    fun setFirstStepText(value: String) {
        firstStepText = value
        invalidate()
    }

    fun setLastStepText(value: String) {
        lastStepText = value
        invalidate()
    }

    /**
     * Stores grade, ranges and percentage together and invalidates, so the next draw picks the
     * icon and position from all three; a null grade removes the indicator.
     */
    fun updateIndicator(
        scoreboardGrade: ScoreboardGradeEnumModel?,
        gradingRange: Map<ScoreboardGradeEnumModel, ScoreboardGradingRangeModel>?,
        percentage: Int
    ) {
        this.scoreboardGrade = scoreboardGrade
        this.gradingRange = gradingRange
        this.percentage = percentage
        invalidate()
    }
}
