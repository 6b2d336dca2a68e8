/*
 * Runs as a view animation and asks the target progress view for a new layout on every animation
 * frame.
 */
package com.valretro.app.view.progress

import android.view.animation.Animation
import android.view.animation.Transformation

class CircleAngleAnimation(private val circle: ValretroProgressView) : Animation() {

    override fun applyTransformation(interpolatedTime: Float, transformation: Transformation) {
        circle.requestLayout()
    }
}
