/*
 * Shows live data for a car charger: charging power and range gained, charging status, and a
 * slider for the charging percentage limit. bind first clears the previous item's subscriptions
 * and sets the slider and label from the item. It wires the slider so dragging only updates the
 * label and releasing sends the limit, then subscribes to the live value, charging status and
 * charging state streams. Both status streams carry JSON strings parsed with Moshi into one
 * message model: the first drives the slider and label from its percentage limit, the second
 * drives the IEC status title and colour. Every subscription goes into one CompositeDisposable, so
 * a rebind stops the old ones.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.annotation.SuppressLint
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.textColor
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.EVLineCarChargerLiveItemViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.disposables.CompositeDisposable

class EVLineCarChargerLiveItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    /**
     * Set from the item on each bind.
     */
    var carCharger: SmartDeviceModel? = null
    /**
     * Slider units per percent; with 1 the slider progress equals the percentage.
     */
    val step = 1

    // The bound item's live streams, cleared when the card is bound again.
    private val disposables = CompositeDisposable()

    @SuppressLint("SetTextI18n")
    fun bind(item: EVLineCarChargerLiveItemViewModel) {
        super.bind(item)
        // Clearing first stops the previous item's streams from writing into this reused view.
        disposables.clear()

        carCharger = item.carCharger
        // A null limit starts the slider at 100 / step, which is 100 with step 1.
        itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).progress =
            item.currentPercentageLimit?.div(step) ?: (100 / step)
        updatePercentageLabel( item.currentPercentageLimit?.toDouble() ?: 100.0, item.maxCurrent)
        itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, p2: Boolean) {
                // Only the label follows the thumb; no value is sent while dragging.
                updatePercentageLabel(progress.toDouble() * step, item.maxCurrent)
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                if (ValretroPreferenceModel.canPerformAction()) {
                    // The limit is sent once, on release, as progress times step.
                    seekbar?.let { item.actionPercentageLimit.invoke(it.progress * step) }
                } else {
                    // No permission to change the limit
                    item.listener.rebuild()
                    item.listener.showReadOnlyError()
                }
            }
        })



        // Placeholder shown until the first live value arrives.
        val valueText = "---"
        itemView.findViewById<TextView>(R.id.card_car_charger_live_label).text = valueText

        item.liveValueObservable.subscribe {
            // The raw value is formatted as watts below and divided by 1000 for the range text, so
            // 7400.0 passes 7.4 to calculateRangePerMinute.
            val valueDouble = (it as Double) / 1000
            itemView.findViewById<TextView>(R.id.card_car_charger_live_label).text = DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(
                itemView.context,
                valueDouble
            )
            itemView.findViewById<TextView>(R.id.card_car_charger_live_label_2).text = UnitTypeEnumModel.WATT.format(it.toDouble())
        }.let { disposables.add(it) }

        // Car charger iec status
        bindValretroEVLine(item)
    }

    private fun bindValretroEVLine(item: EVLineCarChargerLiveItemViewModel) {
        observeChargingStatus(item)
        // Draws the IEC status from the item's current values before any charging state message
        // arrives.
        safeLet(item.currentIecStatus , item.carCharger.available) { iecStatus: EVChargingIECStatusEnumModel, available: Boolean ->
            updateIecStatus(available, iecStatus)
        }
        observeChargingState(item)
    }

    private fun observeChargingState(item: EVLineCarChargerLiveItemViewModel) {
        item.chargingStateObservable.subscribe {
            val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
            val adapter: JsonAdapter<CarChargingStationChargingStateMqttMessageModel> =  Moshi.Builder()
                .add(ParseEVChargingIECStatusEnumModelAdapter())
                .build()
                .adapter(type)
            // Each emission is parsed on its own, with a new Moshi adapter built per message.
            val message = adapter.fromJson(it as String)

            message?.apply {
                val available = this.available
                val iecStatus = this.iecStatus
                // Redraws only with both availability and a current IEC status from the message,
                // passing its charging state on for the title.
                safeLet(available, iecStatus?.current) { available: Boolean, iecStatus ->
                    updateIecStatus(available, iecStatus, this.chargingState)
                }
            }
        }.let { disposables.add(it) }
    }

    private fun observeChargingStatus(item: EVLineCarChargerLiveItemViewModel) {
        item.chargingStatusObservable.subscribe {
            val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
            val adapter: JsonAdapter<CarChargingStationChargingStateMqttMessageModel> =  Moshi.Builder()
                .add(ParseEVChargingIECStatusEnumModelAdapter())
                .build()
                .adapter(type)
            val message = adapter.fromJson(it as String)

            message?.apply {
                // Messages without a percentage limit leave the slider and label unchanged.
                // Setting progress here also fires onProgressChanged, which rewrites the same
                // label.
                this.percentageLimit?.let { percentageLimit ->
                    itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).progress =
                        percentageLimit / step
                    updatePercentageLabel(percentageLimit.toDouble(), item.maxCurrent)
                }
            }
        }.let { disposables.add(it) }
    }

    @SuppressLint("SetTextI18n")
    private fun updatePercentageLabel(percentage: Double, maxCurrent: Double?) {
        var amperePercentageText = ""
        maxCurrent?.apply {
            // With maxCurrent 32.0 and percentage 50.0 this gives AMPERE.format(16.0), then " ("
            // plus PERCENT.format(50.0) plus ")". With no maxCurrent the label holds only the
            // bracketed percentage.
            amperePercentageText = UnitTypeEnumModel.AMPERE.format(this / 100 * percentage)
        }
        amperePercentageText += " (" + UnitTypeEnumModel.PERCENT.format(percentage) + ")"

        itemView.findViewById<TextView>(R.id.card_car_charger_live_start_charging_percentage).text = amperePercentageText
    }

    fun updateIecStatus(available: Boolean, iecStatus: EVChargingIECStatusEnumModel, chargingState: CarChargingStationChargingStateEnumModel? = null) {
        // Error IEC statuses use the error colour, all others grannySmith.
        val titleColor = if (iecStatus.isErrorIECStatus()) R.color.errorColor else R.color.grannySmith
        itemView.findViewById<TextView>(R.id.card_car_charger_live_status).textColor(titleColor)

        // When the charger is unavailable, the unavailable text replaces the status title, but the
        // colour above still follows the IEC status.
        val title = if (available) iecStatus.getTitleResId(chargingState) else R.string.ev_charging_station_iec_status_unavailable
        itemView.findViewById<TextView>(R.id.card_car_charger_live_status).setText(title)
    }
}
