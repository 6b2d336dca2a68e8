/*
 * Builds a RelativeLayout whose children come from the view_scene_detail_action_textview layout,
 * usable from XML or code through the JvmOverloads constructors.
 */
package com.valretro.app.view.sceneview.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout

import com.valretro.app.R

class SceneTypeActionDetailTextView @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this with attachToRoot true adds the inflated views as children here.
        LayoutInflater.from(context).inflate(R.layout.view_scene_detail_action_textview, this, true)
    }
}
