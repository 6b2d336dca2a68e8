/*
 * Shows a number with plus and minus buttons that step it by one between 0 and 20. The value
 * setter refreshes the text and the minus button's enabled state. The click handlers set up in
 * control also manage the plus button and pass each new value to the caller's callback.
 */
package com.valretro.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.tintColor

class IncreaseDecreaseControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val valueTextView: TextView
    private val upButton: AppCompatImageView
    private val downButton: AppCompatImageView

    /**
     * The initializer sets the backing field directly, so the setter, which touches the views,
     * does not run before init has found them. Assigning value from outside does not change
     * whether the plus button is enabled.
     */
    var value: Int = 0
        set(value) {
            field = value
            downButton.isEnabled = (value != minValue)
            valueTextView.text = "$value"
        }

    private var minValue: Int = 0

    private val maxValue: Int

    init {
        LayoutInflater.from(context).inflate(R.layout.view_increase_decrease_control, this, true)

        valueTextView = findViewById(R.id.view_increase_decrease_control_value)

        upButton = findViewById(R.id.view_increase_decrease_control_up)
        upButton.setImageResource(R.drawable.ic_plus)
        upButton.tintColor(R.color.color_increase_decrease)

        downButton = findViewById(R.id.view_increase_decrease_control_down)
        downButton.setImageResource(R.drawable.ic_min)
        downButton.tintColor(R.color.color_increase_decrease)

        maxValue = 20
    }

    /**
     * At 19, a plus click makes 20, reports it and disables plus. At 1, a minus click makes 0 and
     * disables minus. Clicks past either bound change nothing. Each call adds another pair of
     * subscriptions.
     */
    fun control(change: (value: Int) -> Unit) {
        upButton.clicks().subscribe {
            val newValue = value + 1
            if (newValue <= maxValue) {
                value = newValue
                change(value)

                // Disable button if new value is max value
                upButton.isEnabled = (newValue != maxValue)
                downButton.isEnabled = true
            }
        }
        downButton.clicks().subscribe {
            val newValue = value - 1
            if (newValue >= minValue) {
                value = newValue
                change(value)

                // Disable button if new value is min value
                upButton.isEnabled = true
                downButton.isEnabled = (newValue != minValue)
            }
        }
    }
}
