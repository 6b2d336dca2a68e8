/*
 * Binds a thermostat row: it shows the current temperature, gives the control view its unit and
 * set point, and forwards the user's changes to the item's thermostat method. Changes pass through
 * a debounced subject, so a burst of adjustments results in one call.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.general.GeneralDualItemViewHolder
import com.valretro.app.view.ThermostatControlView
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlThermostatItemViewModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class HomeControlDeviceThermostatViewHolder(view: View) :
    GeneralDualItemViewHolder(view) {

    /**
     * Receives every value the control view reports and is shared across all binds of this holder.
     */
    private val temperatureUpdateSubject: PublishSubject<Double> = PublishSubject.create()

    private var temperatureUpdateDisposable: Disposable? = null

    fun bind(item: HomeControlThermostatItemViewModel) {
        super.bind(item)
        itemView.findViewById<TextView>(R.id.card_home_control_device_thermostat_current_temperature).text =
            item.prettyCurrentTemperature
        itemView.findViewById<ThermostatControlView>(R.id.card_home_control_device_thermostat_thermostat_control).unit =
            item.unit
        itemView.findViewById<ThermostatControlView>(R.id.card_home_control_device_thermostat_thermostat_control).temperature =
            item.controlTemperature
        itemView.findViewById<ThermostatControlView>(R.id.card_home_control_device_thermostat_thermostat_control)
            .control(
                temperatureUpdateSubject::onNext
            )

        // The previous subscription is disposed first, so a rebound holder does not send values to
        // the old item's id.
        temperatureUpdateDisposable?.dispose()
        // A value is sent only after 500 ms pass without another change, and the subscription is
        // tied to the item view's lifecycle.
        temperatureUpdateDisposable = temperatureUpdateSubject.debounce(500, TimeUnit.MILLISECONDS)
            .switchMap { updated ->
                Observable.just(updated)
            }
            .bindToLifecycle(itemView)
            .subscribe {
                item.methodThermostat?.invoke(item.id, it)
            }
    }
}
