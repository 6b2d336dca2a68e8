/*
 * Binds a list row holding ON and OFF buttons for a comfort plug, forwarding each tap to the
 * item's switch callback together with the item's id. A tap also marks the tapped button as
 * selected for 400 ms as visual feedback, then clears it on the main thread. Click handling is
 * wired only when the item has an id.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.widget.Button

import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailComfortPlugControlItemViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class HomeControlDeviceDetailComfortPlugControlViewHolder(view: View) : GeneralItemViewHolder(view) {

    fun bind(item: HomeControlDeviceDetailComfortPlugControlItemViewModel) {
        // Both buttons drop any click listener left from an earlier bind, so a recycled row stops
        // acting for the item it showed before.
        itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_on).setOnClickListener(null)
        itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_off).setOnClickListener(null)
        // With a null id, no click handling is attached and the buttons do nothing.
        item.id?.let { id ->
            itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_on).clicks().subscribe {
                itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_on).isSelected = true
                // The flag is reset by a one-item stream delayed 400 ms and observed on the main
                // thread, so the view is touched only from the UI thread.
                Observable.just(true).delay(400, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe {
                        itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_on).isSelected = false
                    }
                // The callback runs right away, not after the 400 ms delay; a null callback just
                // skips the call.
                item.methodPlugSwitch?.invoke(id, PlugActionEnumModel.ON)
            }

            itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_off).clicks().subscribe {
                itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_off).isSelected = true
                Observable.just(true).delay(400, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()).subscribe {
                    itemView.findViewById<Button>(R.id.card_detail_home_control_device_comfort_plug_control_off).isSelected = false
                }
                // Same pattern as the ON button, but sends the OFF action for the same id.
                item.methodPlugSwitch?.invoke(id, PlugActionEnumModel.OFF)
            }
        }
    }
}
