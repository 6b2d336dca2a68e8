/*
 * Renders a car charger row in the home control device list and keeps it updated from live message
 * streams. bind sets the icon and title, then picks one of two paths by whether the device type is
 * an EV line charging station. That path shows a connector label, IEC status and power with range
 * per minute, while the other shows a subtitle, a connection warning and power or a not-charging
 * text. Each path subscribes to the item's observables, parses JSON string emissions with Moshi
 * and writes into views looked up on demand. In the second path the warning icon's visibility is
 * state shared between the connection and power handlers.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusMqttMessage
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerItemViewModel
import com.valretro.app.visibility
import com.valretro.app.safeLet
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber

class HomeControlCarChargerItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    // The bound charger's live streams, cleared when the row is bound again.
    private val disposables = CompositeDisposable()

    fun bind(item: HomeControlCarChargerItemViewModel) {
        super.bind(item)
        // The holder is reused for other items, so the previous charger's subscriptions are
        // disposed here before new ones are added; otherwise an old stream would keep writing into
        // this row.
        disposables.clear()

        item.iconResId?.let {
            iconView.setImageResource(it)
        }

        item.titleResId?.let {
            titleView.setText(it)
        }

        // This runs after the resource title, so a plain title wins when both are set.
        item.title?.let {
            titleView.text = it
        }

        if (item.smartDevice.type?.isValretroEvLineChargingStation() == true) {
            bindForValretroEvLine(item)
        } else {
            bindForOtherCarChargers(item)
        }
    }

    /**
     * Each access to these view getters calls findViewById on itemView again; nothing is cached.
     */
    private val titleView
        get() = itemView.findViewById<TextView>(R.id.home_control_card_charger_title)

    private val valueLabel
        get() = itemView.findViewById<TextView>(R.id.home_control_card_charger_value)
    
    private val secondaryValueLabel
        get() = itemView.findViewById<TextView>(R.id.home_control_card_charger_value_extra)

    private val subtitleView
        get() = itemView.findViewById<TextView>(R.id.home_control_card_charger_subtitle)

    private val chevronView
        get() = itemView.findViewById<AppCompatImageView>(R.id.home_control_card_charger_chevron)

    private val iconView
        get() = itemView.findViewById<AppCompatImageView>(R.id.home_control_card_charger_icon)

    private val warningLayout
        get() = itemView.findViewById<ImageView>(R.id.home_control_card_charger_warning)

    // Connection status of a car charger
    private fun updateConnectionStatusLayout(connectionStatus: SmartDeviceConnectionStatusModel?) {
        // A null status counts as not connected, so the warning shows and the value is blanked.
        // The power handler in bindForOtherCarChargers skips updates while the warning is visible,
        // so the value stays empty until a CONNECTED status arrives.
        if (connectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
            warningLayout.visibility(false)
        } else {
            warningLayout.visibility(true)
            valueLabel.text = ""
        }
    }

    // 1st row IEC Status of an ev line car charger
    fun updateIecStatusLayout(available: Boolean, iecStatus: EVChargingIECStatusEnumModel, chargingState: CarChargingStationChargingStateEnumModel? = null) {
        // When unavailable, the unavailable text is shown whatever the IEC status is; otherwise
        // the status picks its title, optionally refined by the charging state.
        if (available) {
            subtitleView.setText(iecStatus.getTitleResId(chargingState));
        } else {
            subtitleView.setText(R.string.ev_charging_station_iec_status_unavailable);
        }
    }

    private fun bindForValretroEvLine(item: HomeControlCarChargerItemViewModel) {
        chevronView.visibility(true)

        // 1st row, connector label
        var connectorLabel = itemView.context.getString(R.string.home_control_ev_line_car_charger_connector)
        // Only BASE models get the device position appended, so position 2 gives the connector
        // text followed by "-2".
        if (item.model?.type == EVChargingStationModelTypeEnumModel.BASE) {
            connectorLabel += "-" + item.smartDevice.position
        }
        titleView.text = connectorLabel

        // 2nd row, EV range per minute
        secondaryValueLabel.text = "---"

        // 1st row, IEC status, only shown when both IEC status and availability are known
        safeLet(item.smartDevice.iecStatus, item.smartDevice.available) { iecStatus, available ->
            updateIecStatusLayout(available, iecStatus)
        }

        // Charging state MQTT messages update the IEC status row
        item.chargingStateObservable?.subscribe {
            // A new Moshi adapter, including the IEC status enum adapter, is built for every
            // message, and each emission is cast to a JSON String before parsing.
            val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
            val chargingStateMqttMessageAdapter = Moshi.Builder()
                .add(ParseEVChargingIECStatusEnumModelAdapter())
                .build().adapter<CarChargingStationChargingStateMqttMessageModel>(type)

            val chargingStateMqttMessage = chargingStateMqttMessageAdapter.fromJson(it as String)
            val available = chargingStateMqttMessage?.available
            val iecStatus = chargingStateMqttMessage?.iecStatus
            // Both availability and the current IEC status must be present; a message lacking
            // either leaves the subtitle unchanged.
            safeLet(available, iecStatus?.current) { availableUnwrapped, iecStatusUnwrapped ->
                updateIecStatusLayout(
                    availableUnwrapped,
                    iecStatusUnwrapped,
                    chargingStateMqttMessage?.chargingState
                )
            }
        }?.let { disposables.add(it) }

        // Power in W
        item.powerObservable?.subscribe({
            (it as Double)?.let { power ->
                val current = power / 1000

                // secondaryValueLabel - 2nd display, the "range / minute"
                secondaryValueLabel.text = DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(
                    itemView.context,
                    current
                )

                // value - the power in watt
                valueLabel.text = UnitTypeEnumModel.WATT.format(power)
            }
        }, {
            // In RxJava an error ends this subscription, so after this log line the row gets no
            // more power updates until it is bound again.
            Timber.e("powerObservable - MQTT value observable just threw an exception " + it.message)
        })?.let { disposables.add(it) }
    }

    private fun bindForOtherCarChargers(item: HomeControlCarChargerItemViewModel) {
        // Other chargers have no chevron or range per minute, so both are cleared in case the row
        // last showed an EV line charger. The subtitle resource is applied after the plain
        // subtitle and wins when both are set.
        chevronView.visibility(false)
        secondaryValueLabel.text = ""
        item.subTitle?.let {
            subtitleView.text = it
        }
        item.subTitleResId?.let {
            subtitleView.setText(it)
        }

        // connection status label
        updateConnectionStatusLayout(item.smartDevice.connectionStatus)

        // connectionStatusObservable
        item.connectionStatusObservable?.let {
            it.subscribe({
                val type = Types.newParameterizedType(SmartDeviceConnectionStatusMqttMessage::class.java)
                val smartDeviceConnectionStatusMqttMessageAdapter =
                    Moshi.Builder().build().adapter<SmartDeviceConnectionStatusMqttMessage>(type)
                val smartDeviceConnectionStatusMqttMessage =
                    smartDeviceConnectionStatusMqttMessageAdapter.fromJson(it as String)

                // A message that parses to null or lacks a status is treated as not connected.
                updateConnectionStatusLayout(smartDeviceConnectionStatusMqttMessage?.connectionStatus)
            }, {
                Timber.e("connectionStatusObservable - MQTT value observable just threw an exception " + it.message)
            })
        }?.let { disposables.add(it) }

        //power
        item.powerObservable?.let {
            it.subscribe({
                // This check depends on updateConnectionStatusLayout having run first for the
                // current status.
                if (warningLayout.visibility == View.VISIBLE) {
                    // If the device is not properly connected, return since all the labels will be empty.
                    return@subscribe
                }

                (it as Double)?.let { power ->
                    if (power > 1000) {
                        // Power above 1000 W is shown formatted in large text. At or below 1000 W,
                        // for example 800 W or exactly 1000 W, the not-charging text is shown in
                        // extra-small text instead.
                        valueLabel.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            itemView.context.resources.getDimension(R.dimen.text_size_large)
                        );
                        valueLabel.text = UnitTypeEnumModel.WATT.format(power)
                    } else {
                        valueLabel.setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            itemView.context.resources.getDimension(R.dimen.text_size_xsmall)
                        );
                        valueLabel.setText(R.string.etc_car_charger_detail_not_charging)
                    }
                } ?: run {
                    valueLabel.text = "---"
                }
            }, {
                Timber.e("powerObservable - MQTT value observable just threw an exception " + it.message)
            })
        }?.let { disposables.add(it) }
    }

}
