/*
 * Builds a RelativeLayout whose children come from the view_scene_button layout, attached directly
 * to this view at construction.
 */
package com.valretro.app.view.sceneview.installation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.valretro.app.R

class SceneTypeButton @JvmOverloads constructor(context: Context,
                                                attrs: AttributeSet? = null,
                                                defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Inflated views become children of this view, so id lookups work on it.
        LayoutInflater.from(context).inflate(R.layout.view_scene_button, this, true)
    }
}
