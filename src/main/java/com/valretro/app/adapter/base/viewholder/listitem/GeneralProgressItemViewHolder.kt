/*
 * Starts a long-running CircleAngleAnimation on the progress indicator each time a progress row is
 * bound.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View

import com.valretro.app.R
import com.valretro.app.view.progress.CircleAngleAnimation
import com.valretro.app.view.progress.ValretroProgressView
import com.valretro.app.viewmodel.base.GeneralProgressItemViewModel

class GeneralProgressItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralProgressItemViewModel) {
        super.bind(item)

        val circle = itemView.findViewById<ValretroProgressView>(R.id.general_list_item_progress_indicator)
        val anim = CircleAngleAnimation(circle)
        // Each cycle takes ten seconds and then repeats 1000 more times, so the full run is 1001
        // cycles, or 10,010 seconds.
        anim.duration = 10000L
        anim.repeatCount = 1000
        // Binding again starts a fresh animation on the same view, replacing the one already
        // running.
        itemView.findViewById<ValretroProgressView>(R.id.general_list_item_progress_indicator).startAnimation(anim)

    }
}
