/*
 * Binds a plug row that has separate on and off buttons. Each click marks the pressed button as
 * selected and schedules a reset of that flag 400 ms later on the main thread. It then passes the
 * item id with ON or OFF to the item's optional methodPlug callback.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import android.widget.Button
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlPlugItemViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class HomeControlDeviceComfortPlugViewHolder(view: View) : GeneralDualItemViewHolder(view) {

    fun bind(item: HomeControlPlugItemViewModel) {
        super.bind(item)

        itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_on).clicks().subscribe {
            // Show the button as selected for a short moment
            itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_on).isSelected = true
            // The delay runs on the io scheduler, and observeOn moves the reset back to the main
            // thread, where the view is changed. The callback below fires at once, without waiting
            // for the 400 ms.
            Observable.just(true)
                .delay(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_on).isSelected = false }
            item.methodPlug?.invoke(item.id, PlugActionEnumModel.ON)
        }

        itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_off).clicks().subscribe {
            // Show the button as selected for a short moment
            itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_off).isSelected = true
            Observable.just(true)
                .delay(400, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { itemView.findViewById<Button>(R.id.card_home_control_device_comfort_plug_off).isSelected = false }
            // Mirrors the on button but sends OFF. If methodPlug is null, only the call is skipped
            // and the brief selection still shows.
            item.methodPlug?.invoke(item.id, PlugActionEnumModel.OFF)
        }
    }
}
