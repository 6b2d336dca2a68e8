/*
 * Binds a dimmable LED card whose slider moves in fixed steps of seekbarStep percent. The slider's
 * position and maximum are stored in steps and turned back into percent by multiplying by the
 * step. The label follows the slider while it is dragged, but stopTrackingMethod is called only
 * when the touch ends.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlLedItemViewModel

class HomeControlLedItemViewHolder(view: View) : GeneralItemViewHolder(view) {
	fun bind(item: HomeControlLedItemViewModel) {
		super.bind(item)

		// The upper bound of the configured range sets the slider's top value. Without a
		// configured bound the top is 100.
		val maxValue = item.configurationProperty?.spec?.possibleValues?.range?.to?.quantity?.value?.toInt() ?: 100

		itemView.findViewById<TextView>(R.id.card_home_control_led_title).setText(item.titleResId!!)
		itemView.findViewById<AppCompatImageView>(R.id.card_home_control_led_icon)
			.setImageResource(item.iconResId!!)

		// Current value
		val currentValue = item.currentPercentage
		itemView.findViewById<TextView>(R.id.card_home_control_led_value).text = UnitTypeEnumModel.PERCENT.format(
			currentValue.toDouble())

		// Seekbar
		itemView.findViewById<SeekBar>(R.id.card_home_control_led_slider).progress =
			currentValue / item.seekbarStep
		// Integer division maps percent to steps. With step 5, a current value of 42 gives
		// progress 8 and a max of 100 gives 20, so after a drag the label reads multiples of 5.
		itemView.findViewById<SeekBar>(R.id.card_home_control_led_slider).max = maxValue / item.seekbarStep
		itemView.findViewById<SeekBar>(R.id.card_home_control_led_slider)
			.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
				override fun onStartTrackingTouch(seekbar: SeekBar?) {

				}

				// The device is told the new level only on release, as steps times step, so 8
				// steps of 5 sends 40.
				override fun onStopTrackingTouch(seekbar: SeekBar?) {
					val progress = seekbar?.progress ?: 0
					item.stopTrackingMethod?.invoke(item.ledSmartDevice, progress*item.seekbarStep)
				}

				// This only updates the label, so the live percent shows during the drag without
				// sending anything to the device.
				override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
					val dimmingValue = progress*item.seekbarStep
					itemView.findViewById<TextView>(R.id.card_home_control_led_value).text =
						UnitTypeEnumModel.PERCENT.format(
							dimmingValue.toDouble()
						)
				}
			})
	}
}
