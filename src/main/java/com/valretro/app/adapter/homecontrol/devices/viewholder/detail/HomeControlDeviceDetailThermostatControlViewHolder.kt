/*
 * Shows a thermostat's current temperature and a control for setting it, and reports the chosen
 * temperature through the item's callback. Each value the control emits goes into a subject owned
 * by the holder. Each bind disposes the previous subscription to that subject before making a new
 * one, so only the latest bound item receives values. Values pass through a debounce and are tied
 * to the item view's lifecycle before methodThermostat is called with the item id.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.view.ThermostatControlView
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class HomeControlDeviceDetailThermostatControlViewHolder(view: View) : GeneralItemViewHolder(view) {

    /**
     * Lives as long as the holder, not the item, so it outlasts rebinding while each bind attaches
     * a fresh subscriber.
     */
    private val temperatureUpdateSubject = PublishSubject.create<Double>()

    /**
     * Kept so the next bind can dispose the subscription made for the previous item.
     */
    private var temperatureUpdateDisposable: Disposable? = null

    fun bind(item: HomeControlThermostatItemViewModel) {
        itemView.findViewById<TextView>(R.id.card_detail_home_control_device_thermostat_control_current_temperature).setText(item.prettyCurrentTemperature)
        itemView.findViewById<ThermostatControlView>(R.id.card_detail_home_control_device_thermostat_control_temperature_control).unit = item.unit
        itemView.findViewById<ThermostatControlView>(R.id.card_detail_home_control_device_thermostat_control_temperature_control).temperature = item.controlTemperature
        itemView.findViewById<ThermostatControlView>(R.id.card_detail_home_control_device_thermostat_control_temperature_control).control {
            temperatureUpdateSubject.onNext(it)
        }
        // Only forward the last chosen temperature once the user stops adjusting
        temperatureUpdateDisposable?.dispose()
        // For example, values 20.5, 21.0 and 21.5 emitted 100 ms apart deliver only 21.5, 500 ms
        // after the last one; debounce emits on RxJava's computation scheduler by default.
        temperatureUpdateDisposable = temperatureUpdateSubject
                .debounce(500, TimeUnit.MILLISECONDS)
                .switchMap { Observable.just(it) }
                .bindToLifecycle(itemView)
                .subscribe {
                    // Nothing is sent when methodThermostat is null.
                    item.methodThermostat?.invoke(item.id, it)
                }
    }
}
