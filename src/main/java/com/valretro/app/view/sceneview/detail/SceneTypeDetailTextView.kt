/*
 * Builds a RelativeLayout whose children come from the view_scene_detail_textview layout, inflated
 * once during construction.
 */
package com.valretro.app.view.sceneview.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.valretro.app.R

/**
 * JvmOverloads generates the one-, two- and three-argument constructors that XML inflation and
 * code expect.
 */
class SceneTypeDetailTextView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_scene_detail_textview, this, true)
    }
}
