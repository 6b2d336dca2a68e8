// Stand-in for SegmentedButton (not served by any registry): a horizontal RadioGroup whose radio buttons are the
// segments. The onSegmentChecked listener hears a segment the user taps, not checks made in code.
package com.creageek.segmentedbutton

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

class SegmentedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RadioGroup(context, attrs) {
    private var listener: ((SegmentedButton, RadioButton) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun onSegmentChecked(listener: (RadioButton) -> Unit) {
        this.listener = { _, radio -> listener(radio) }
    }

    fun onSegmentChecked(listener: (SegmentedButton, RadioButton) -> Unit) {
        this.listener = listener
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        if (child is RadioButton) child.setOnClickListener { listener?.invoke(this, child) }
    }
}
