/*
 * Shows a title next to a spinner or a check mark, depending on the current loading state.
 */
package com.valretro.app.view.progress

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.valretro.app.R
import com.valretro.app.invisibility
import com.valretro.app.visibility

class GenericProgressText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * The setter runs only when a value is assigned, not for the initial NONE. Until the first
     * assignment, the child views keep the look the layout file gives them. LOADING keeps the
     * defaults: dark grey text, spinner flag on, check flag off.
     */
    var state: GenericProgressTextState = GenericProgressTextState.NONE
        set(value) {
            field = value
            var textColor = ContextCompat.getColor(context, R.color.darkGrey)
            var progressVisibility = true
            var checkVisibility = false

            when (value) {
                GenericProgressTextState.LOADING -> {
                }

                GenericProgressTextState.FINISHED -> {
                    progressVisibility = false
                    checkVisibility = true
                }

                GenericProgressTextState.NONE -> {
                    progressVisibility = false
                    textColor = ContextCompat.getColor(context, R.color.veryLightGrey)
                }
            }

            findViewById<TextView>(R.id.view_generic_progress_text_title).setTextColor(textColor)
            findViewById<AppCompatImageView>(R.id.view_generic_progress_text_progress_finished).visibility(checkVisibility)
            findViewById<ProgressBar>(R.id.view_generic_progress_text_progress).invisibility(progressVisibility)
        }

    private val text: TextView

    init {
        // Attaching to this layout makes the inflated views its children, which the findViewById
        // calls below and in the state setter rely on.
        LayoutInflater.from(context).inflate(R.layout.view_generic_progress_text, this, true)

        text = findViewById(R.id.view_generic_progress_text_title)

        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.GenericProgressText)

            // set visibility of view
            text.visibility(typedArray.hasValue(0))
            // title
            if (typedArray.hasValue(0)) {
                // This line is only reached when index 0 has a value, so the fallback id of 0 is
                // never used here.
                text.setText(typedArray.getResourceId(0, 0))
            }

            // The typed array goes back to the system pool here, so it must not be read after this
            // line.
            typedArray.recycle()
        }
    }
}
