/*
 * Binds a percentage slider row: an optional title and description that are hidden when empty, a
 * percentage label, and a SeekBar whose step count is the percentage divided by seekbarStep.
 * Dragging updates the label as it goes, and releasing the bar reports the chosen percentage back
 * through the item.
 */
package com.valretro.app.adapter.base.viewholder.listitem

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralFormSliderItemViewModel
import com.valretro.app.visibility

class GeneralFormSliderItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: GeneralFormSliderItemViewModel) {
        item.title?.let { itemView.findViewById<TextView>(R.id.card_item_form_slider_title).setText(it) }
        itemView.findViewById<TextView>(R.id.card_item_form_slider_title).visibility(!(item.title.isNullOrEmpty()))
        item.description?.let { itemView.findViewById<TextView>(R.id.card_item_form_slider_description).text = it }
        itemView.findViewById<TextView>(R.id.card_item_form_slider_description).visibility(!(item.description.isNullOrEmpty()))
        // Integer division drops a percentage between steps to the step below for the bar: with
        // step 5, a percentage of 37 gives progress 7, which is 35 %.
        item.percentage?.let {
            itemView.findViewById<TextView>(R.id.card_item_form_slider_percentage).text = UnitTypeEnumModel.PERCENT.format(it)
            itemView.findViewById<SeekBar>(R.id.card_item_form_slider_slider).progress = (it / item.seekbarStep)
        }

        // The step count covers 0 to 100, so step 5 gives max 20; seekbarStep must be non-zero
        // here and above.
        itemView.findViewById<SeekBar>(R.id.card_item_form_slider_slider).max = (100 / item.seekbarStep)

        itemView.findViewById<SeekBar>(R.id.card_item_form_slider_slider).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, p2: Boolean) {
                val value = progress.times(item.seekbarStep)
                itemView.findViewById<TextView>(R.id.card_item_form_slider_percentage).text = UnitTypeEnumModel.PERCENT.format(value)
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {}

            // Reports once per drag, on release, converting steps back to a percentage; a null bar
            // reports 0.
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                item.stopTrackingMethod?.invoke((seekbar?.progress ?: 0).times(item.seekbarStep))
            }
        })
    }
}
