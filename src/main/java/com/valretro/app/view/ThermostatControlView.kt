/*
 * Inflates a temperature readout with up and down buttons. Once control is called, each click
 * moves the temperature by the current unit's step, and a new value is kept and sent to the
 * callback only if it stays within that unit's min and max.
 */
package com.valretro.app.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.model.homecontrol.ThermostatUnitEnumModel
import com.trello.rxlifecycle2.kotlin.bindToLifecycle

class ThermostatControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var temperature: Double = 0.0
        set(value) {
            field = value
            // The text is rebuilt only here, so changing unit alone leaves the old unit label on
            // screen until the next temperature assignment.
            temperatureTextView.text = "$value ${unit.unit}"
        }
    var unit: ThermostatUnitEnumModel = ThermostatUnitEnumModel.CELSIUS

    private val temperatureTextView: TextView
    private val temperatureUpButton: Button
    private val temperatureDownButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.view_thermostat_control, this, true)
        temperatureTextView = findViewById(R.id.view_thermostat_control_temperature)
        temperatureUpButton = findViewById(R.id.view_thermostat_control_up)
        temperatureDownButton = findViewById(R.id.view_thermostat_control_down)
    }


    /**
     * Each call adds another subscription to both buttons, bound to this view's lifecycle; change
     * receives only values that passed the range check.
     */
    fun control(change: (Double) -> Unit) {

        temperatureUpButton.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    val value = temperature + unit.step
                    // With a step of 0.5 and a max of 30, a reading of 29.5 rises to 30, but at 30
                    // the click is ignored and change is not called.
                    if (value <= unit.max) {
                        temperature = value
                        change.invoke(temperature)
                    }
                }

        temperatureDownButton.clicks()
                .bindToLifecycle(this)
                .subscribe {
                    val value = temperature - unit.step
                    if (value >= unit.min) {
                        temperature = value
                        change.invoke(temperature)
                    }
                }
    }
}
