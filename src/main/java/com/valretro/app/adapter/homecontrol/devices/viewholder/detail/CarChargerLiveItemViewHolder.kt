/*
 * Binds one car charger card, showing its live power, its connection and charging state, and a
 * slider that sets the charging limit. bind copies the item's starting state into the holder's
 * fields and sets up the slider and the segmented control. It then sends user choices to the
 * item's actions and subscribes to the item's live-value, connection and charging streams. The
 * connection and charging payloads are JSON strings decoded with Moshi. currentConnectionStatus is
 * shared by these paths: a charging state is shown only while it is CONNECTED.
 * updateChargingStatus also writes the state back into carCharger's chargingState property.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.creageek.segmentedbutton.SegmentedButton
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusMqttMessage
import com.valretro.app.model.etc.SmartDeviceModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.safeLet
import com.valretro.app.textColor
import com.valretro.app.visibility
import com.valretro.app.viewmodel.homecontrol.devices.installation.carcharger.CarChargerLiveItemViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.disposables.CompositeDisposable

class CarChargerLiveItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    /**
     * Slider progress times step gives the percentage, and a percentage divided by step gives the
     * progress. With step 1 the progress is the percentage itself.
     */
    val step = 1

    /**
     * Its first chargingState property value is overwritten each time updateChargingStatus gets a
     * non-null state.
     */
    var carCharger: SmartDeviceModel? = null
    /**
     * Last known charging state. A null update never clears it, so it can be shown again when the
     * charger reconnects.
     */
    var currentChargingStatus: CarChargingStationChargingStateEnumModel? = null
    /**
     * While this is not CONNECTED, incoming charging states are dropped and the segmented control
     * stays hidden.
     */
    var currentConnectionStatus: SmartDeviceConnectionStatusModel? = null

    // The bound item's live streams, cleared when the card is bound again.
    private val disposables = CompositeDisposable()

    fun bind(item: CarChargerLiveItemViewModel) {
        super.bind(item)
        // Streams from the item this view last showed must stop before new ones start; otherwise
        // their events would write into the reused view.
        disposables.clear()

        carCharger = item.carCharger

        // Both fields are set before any subscription exists, because the stream handlers compare
        // incoming values against them.
        currentChargingStatus = item.currentChargingStatus
        currentConnectionStatus = item.currentConnectionStatus

        // Setup slider
        itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).let { seekbar ->
            seekbar.progress = item.currentPercentageLimit?.let { it.toInt() / step } ?: (100 / step)
            // The label uses the same default of 100 as the slider. A limit of 42.7, for example,
            // becomes 42 and then 42.0.
            updatePercentageLabel(item.currentPercentageLimit?.toInt()?.toDouble() ?: 100.0, item.minCurrent, item.maxCurrent)
        }
        // Runs before the charging state is applied, so only segments the device supports are
        // visible.
        setupSegmentedControl(item.actions)

        // Setup actions
        itemView.findViewById<SegmentedButton>(R.id.card_car_charger_live_segmented_control).onSegmentChecked { _, radioButton ->
            if (ValretroPreferenceModel.canPerformAction()) {
                // The screen and carCharger's model change first and the command is sent after, so
                // the chosen segment and its container show at once.
                when (radioButton.id) {
                    R.id.card_car_charger_live_segmented_control_charge_now -> {
                        updateChargingStatus(CarChargingStationChargingStateEnumModel.STARTED)
                        // The limit sent is the slider's current value, for example progress 80
                        // sends 80.
                        item.actionStartCharging(itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).progress * step)
                    }
                    R.id.card_car_charger_live_segmented_control_smart_charging -> {
                        updateChargingStatus(CarChargingStationChargingStateEnumModel.SMART)
                        item.actionSmartCharging()
                    }
                    R.id.card_car_charger_live_segmented_control_stop_charging -> {
                        updateChargingStatus(CarChargingStationChargingStateEnumModel.STOPPED)
                        item.actionStopCharging()
                    }
                }
            } else {
                // Without permission no action is sent, and the listener is asked to rebuild and
                // to show the read-only error.
                item.listener.rebuild()
                item.listener.showReadOnlyError()
            }
        }

        itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekbar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is ignored, so progress set from code (on bind or from a charging
                // message) also refreshes the label.
                updatePercentageLabel((progress * step).toDouble(), item.minCurrent, item.maxCurrent)
            }

            override fun onStartTrackingTouch(seekbar: SeekBar?) {
                // ignore
            }

            // The command goes out only when the thumb is released, so one drag sends one
            // start-charging request instead of one per step.
            override fun onStopTrackingTouch(seekbar: SeekBar?) {
                if (ValretroPreferenceModel.canPerformAction()) {
                    seekbar?.let { bar ->
                        item.actionStartCharging(bar.progress * step)
                    }
                } else {
                    item.listener.rebuild()
                    item.listener.showReadOnlyError()
                }
            }
        })

        // Setup EV real time power value
        itemView.findViewById<TextView>(R.id.card_car_charger_live_label).text = "---"
        // The label shows "---" until the first value arrives. The value is cast to Double: 1500.0
        // is shown in watts, while 800.0 or exactly 1000.0 show the not-charging text.
        item.liveValueObservable?.subscribe { value ->
            if ((value as Double) > 1000.0) {
                itemView.findViewById<TextView>(R.id.card_car_charger_live_label).text = UnitTypeEnumModel.WATT.format(value).toString()
            } else {
                itemView.findViewById<TextView>(R.id.card_car_charger_live_label).setText(R.string.etc_car_charger_detail_not_charging)
            }
        }?.let { disposables.add(it) }

        // Checks other car charger
        bindOtherCarCharger(item)
    }

    /**
     * The connection status is applied before the charging stream is observed, so
     * currentConnectionStatus is already set when the first charging message is checked.
     */
    private fun bindOtherCarCharger(item: CarChargerLiveItemViewModel) {
        // Get current connection status
        updateConnectionStatus(item.currentConnectionStatus)
        // Get current charging status
        if (item.currentConnectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
            // A charging state from the item is shown only when the item starts out connected.
            updateChargingStatus(item.currentChargingStatus)
        }

        // Observe charging state
        observeChargingStatus(item)

        // Observes connection state
        item.connectionStatusObservable?.subscribe { value ->

            val type = Types.newParameterizedType(SmartDeviceConnectionStatusMqttMessage::class.java)
            // A new Moshi adapter is built for every message. If decoding gives null, the message
            // is ignored.
            val adapter: JsonAdapter<SmartDeviceConnectionStatusMqttMessage> = Moshi.Builder().build().adapter(type)
            val message = adapter.fromJson(value as String)

            message?.let {
                val status = it.connectionStatus

                // Repeated messages with an unchanged status do nothing.
                if (status != currentConnectionStatus) {

                    // The connection changed, update screen and store new status
                    updateConnectionStatus(status)

                    if (status == SmartDeviceConnectionStatusModel.CONNECTED) {
                        // On reconnect the remembered charging state is shown again. On any other
                        // status, null clears the segment selection and hides both containers, but
                        // leaves currentChargingStatus as it was.
                        updateChargingStatus(currentChargingStatus)
                    } else {
                        updateChargingStatus(null)
                    }

                    // The item learns of the change only after the screen and the holder's fields
                    // are updated.
                    item.connectionStateUpdated(status)
                }
            }
        }?.let { disposables.add(it) }
    }

    private fun observeChargingStatus(item: CarChargerLiveItemViewModel) {
        item.chargingStatusObservable?.subscribe { value ->

            val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
            // The extra adapter is registered so the decoder can parse the message's
            // charging-state values.
            val adapter: JsonAdapter<CarChargingStationChargingStateMqttMessageModel> = Moshi.Builder()
                    .add(ParseEVChargingIECStatusEnumModelAdapter())
                    .build().adapter(type)
            val model = adapter.fromJson(value as String)
            model?.let {
                it.chargingState?.let {
                    // A charging state that arrives while not connected is dropped, but a
                    // percentage limit in the same message is still applied below.
                    if (currentConnectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
                        updateChargingStatus(it)
                        item.chargingStateUpdated(it)
                    }
                }
                it.percentageLimit?.let {
                    val percentageLimit = it.toInt()
                    // A limit of 80.9, for example, becomes 80. The slider moves to progress 80
                    // and the label shows 80 percent.
                    itemView.findViewById<SeekBar>(R.id.card_car_charger_live_slider_start_charging).progress = percentageLimit / step
                    updatePercentageLabel(percentageLimit.toDouble(), item.minCurrent, item.maxCurrent)
                }
            }
        }?.let { disposables.add(it) }
    }

    /**
     * The percentage is mapped linearly between minCurrent and maxCurrent. With min 6, max 16 and
     * 50 percent: 6 + (10 / 100) * 50 = 11 amperes. If either bound is null, only the bracketed
     * percent part is shown, with a leading space.
     */
    private fun updatePercentageLabel(percentage: Double, minCurrent: Double?, maxCurrent: Double?) {
        var percentageString = ""

        safeLet(minCurrent, maxCurrent) { minCurrent, maxCurrent ->
            val currentValue = minCurrent + (((maxCurrent - minCurrent) / 100) * percentage)
            percentageString = "${UnitTypeEnumModel.AMPERE.format(currentValue)}"
        }

        percentageString += " (${UnitTypeEnumModel.PERCENT.format(percentage)})"

        itemView.findViewById<TextView>(R.id.card_car_charger_live_start_charging_percentage).text = percentageString
    }

    /**
     * All three segments are hidden first, then each is shown only if an action with its exact
     * name is present. A null or empty list leaves all three hidden.
     */
    private fun setupSegmentedControl(actions: List<SmartDeviceActionModel>?) {
        val startChargingInput = itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_charge_now)
        startChargingInput.visibility(false)

        val smartChargingInput = itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_smart_charging)
        smartChargingInput.visibility(false)

        val stopChargingInput = itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_stop_charging)
        stopChargingInput.visibility(false)

        actions?.firstOrNull { it.name == "startCharging" }?.let {
            startChargingInput.visibility(true)
        }
        actions?.firstOrNull { it.name == "smartCharging" }?.let {
            smartChargingInput.visibility(true)
        }
        actions?.firstOrNull { it.name == "stopCharging" }?.let {
            stopChargingInput.visibility(true)
        }
    }

    private fun updateConnectionStatus(connectionStatus: SmartDeviceConnectionStatusModel?) {
        // The status is stored even when it is null or matches no branch below, so later charging
        // messages are checked against it.
        currentConnectionStatus = connectionStatus

        when (connectionStatus) {

            // For any not-connected status the live label, segmented control and both charging
            // containers are hidden, and the status image and disclaimer are shown instead.
            SmartDeviceConnectionStatusModel.INITIAL,
            SmartDeviceConnectionStatusModel.DISCONNECTED,
            SmartDeviceConnectionStatusModel.UNREACHABLE -> {

                itemView.findViewById<TextView>(R.id.card_car_charger_live_label).visibility(false)
                itemView.findViewById<AppCompatImageView>(R.id.card_car_charger_live_image).apply {
                    visibility(true)

                    when (connectionStatus) {

                        // INITIAL gets the warning icon and orange status text, while DISCONNECTED
                        // and UNREACHABLE get the error icon and error colour.
                        SmartDeviceConnectionStatusModel.INITIAL -> {
                            this.setImageResource(R.drawable.ic_smart_device_connection_status_warning)
                            itemView.findViewById<TextView>(R.id.card_car_charger_live_status).textColor(R.color.loadConfigStatusOrange)
                        }

                        SmartDeviceConnectionStatusModel.DISCONNECTED,
                        SmartDeviceConnectionStatusModel.UNREACHABLE -> {
                            this.setImageResource(R.drawable.ic_smart_device_connection_status_error)
                            itemView.findViewById<TextView>(R.id.card_car_charger_live_status).textColor(R.color.errorColor)
                        }
                        else -> {}
                    }
                }

                itemView.findViewById<TextView>(R.id.card_car_charger_live_status_disclaimer).apply {
                    visibility(true)
                }

                connectionStatus?.let {
                    itemView.findViewById<TextView>(R.id.card_car_charger_live_status_disclaimer).setText(it.displayContent)
                }

                itemView.findViewById<SegmentedButton>(R.id.card_car_charger_live_segmented_control).apply {
                    visibility(false)
                }

                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_charge_now_container).visibility(false)
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_smart_charging_container).visibility(false)
            }

            // The charging containers are left as they are here; updateChargingStatus decides
            // which of them shows.
            SmartDeviceConnectionStatusModel.CONNECTED -> {

                itemView.findViewById<TextView>(R.id.card_car_charger_live_label).visibility(true)
                itemView.findViewById<AppCompatImageView>(R.id.card_car_charger_live_image).apply {
                    visibility(false)

                    itemView.findViewById<TextView>(R.id.card_car_charger_live_status).textColor(R.color.grannySmith)
                }

                itemView.findViewById<TextView>(R.id.card_car_charger_live_status_disclaimer).apply {
                    visibility(false)
                }

                itemView.findViewById<SegmentedButton>(R.id.card_car_charger_live_segmented_control).apply {
                    visibility(true)
                }
            }
            else -> {}
        }

        // Set the displayTitle text
        connectionStatus?.displayTitle?.let { itemView.findViewById<TextView>(R.id.card_car_charger_live_status).setText(it) }
    }

    /**
     * A null or UNKNOWN state clears the selection and hides both containers. A null state also
     * leaves carCharger and currentChargingStatus unchanged.
     */
    private fun updateChargingStatus(chargingStatus: CarChargingStationChargingStateEnumModel?) {

        chargingStatus?.let {
            // Update models
            carCharger?.properties?.firstOrNull { property -> property.spec?.name == "chargingState" }?.values?.firstOrNull()?.let { propertyValue ->
                propertyValue.string = it.toString()
            }
            currentChargingStatus = it
        }

        // Update screen
        when (chargingStatus) {
            // STARTED and SUSPENDED both select the charge-now segment and show its container.
            CarChargingStationChargingStateEnumModel.STARTED, CarChargingStationChargingStateEnumModel.SUSPENDED -> {
                itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_charge_now).isChecked = true
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_charge_now_container).visibility(true)
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_smart_charging_container).visibility(false)
            }
            CarChargingStationChargingStateEnumModel.SMART -> {
                itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_smart_charging).isChecked = true
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_charge_now_container).visibility(false)
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_smart_charging_container).visibility(true)
            }
            CarChargingStationChargingStateEnumModel.STOPPED -> {
                itemView.findViewById<RadioButton>(R.id.card_car_charger_live_segmented_control_stop_charging).isChecked = true
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_charge_now_container).visibility(false)
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_smart_charging_container).visibility(false)
            }
            CarChargingStationChargingStateEnumModel.UNKNOWN, null -> {
                itemView.findViewById<SegmentedButton>(R.id.card_car_charger_live_segmented_control).clearCheck()
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_charge_now_container).visibility(false)
                itemView.findViewById<LinearLayout>(R.id.card_car_charger_live_smart_charging_container).visibility(false)
            }
        }
    }
}
