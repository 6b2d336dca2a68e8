/*
 * Shows a live meter reading on a card. On each bind it puts a placeholder in the value text and
 * hides the "since" label. It then subscribes to the item's value stream and writes each Double
 * reading as kilowatt-hours. The previous subscription is disposed through a stored closure before
 * a new one is made.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.MeterReadingLiveValueViewModel
import com.valretro.app.visibility

class MeterReadingLiveValueViewHolder(val view: View) : GeneralItemViewHolder(view) {

    companion object {
        private const val meterReadingLiveValueItemValue = R.id.meter_reading_live_value_item_value
        private const val meterReadingLiveValueItemSince = R.id.meter_reading_live_value_item_since
        private const val meterReadingLiveValueItemButton = R.id.meter_reading_live_value_item_button
    }

    /**
     * Holds the dispose action for the subscription made by the latest bind, or null when none is
     * active.
     */
    private var disposeLiveValue: (() -> Unit)? = null

    fun bind(item: MeterReadingLiveValueViewModel) {
        super.bind(item)

        // This placeholder stays until the first Double arrives, and remains if valueObservable is
        // null.
        itemView.findViewById<TextView>(meterReadingLiveValueItemValue).text = "---"

        // TODO check this date
        val installationDate = item.highLevelMeasurement.lastUpdateMeterReadingDate
            ?: ValretroPreferenceModel.getActiveServiceLocation().installationDate

        itemView.findViewById<TextView>(meterReadingLiveValueItemSince).visibility(false)

        // Disposing first stops the stream of an earlier bound item from writing into this reused
        // view.
        disposeLiveValue?.invoke()
        disposeLiveValue = null

        item.valueObservable?.run {
            val disposable = subscribe {
                // Non-Double emissions are ignored. The reading is divided by 1000 before
                // formatting, so 2500.0 is passed to KILO_WATT_HOUR.format as 2.5.
                if (it is Double) {
                    itemView.findViewById<TextView>(meterReadingLiveValueItemValue).text =
                        UnitTypeEnumModel.KILO_WATT_HOUR.format(it / 1000)
                }
            }
            disposeLiveValue = { disposable.dispose() }
        }

        itemView.findViewById<Button>(meterReadingLiveValueItemButton).setOnClickListener {
            item.buttonMethod?.invoke()
        }
    }

}
