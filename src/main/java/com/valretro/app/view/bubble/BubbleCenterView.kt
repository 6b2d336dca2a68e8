/*
 * Inflates the bubble layout into itself and exposes the BubbleView found inside, so parent
 * layouts can build a bubble in code and reach its inner view.
 */
package com.valretro.app.view.bubble

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.valretro.app.R

class BubbleCenterView @JvmOverloads constructor(context: Context,attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    val bubbleView: BubbleView

    init {
        LayoutInflater.from(context).inflate(R.layout.view_bubble, this, true)
        bubbleView = findViewById(R.id.view_bubble)
    }
}
