/*
 * Shows one charging connector of an EV charger in a device list, with a title, a status subtitle,
 * live charging power and a range estimate. Each bind disposes the subscriptions made for the
 * previously bound item. It then sets the static text and starts two streams: charging-state JSON
 * messages that refresh the subtitle, and power readings that fill the value fields. The disposal
 * closures in disposeActions are the only state kept between binds.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.DistanceUnitEnumModel
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.evcharging.EVChargingIECStatusEnumModel
import com.valretro.app.model.evcharging.EVChargingStationModelTypeEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.safeLet
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlEVLineCarChargerItemViewModel
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.util.concurrent.TimeUnit

class HomeControlEVLineCarChargerItemViewHolder(view: View) : GeneralItemViewHolder(view) {
	/**
	 * Holds one closure per live subscription, so the next bind can stop updates meant for the
	 * item this view showed before.
	 */
	private val disposeActions = mutableListOf<() -> Unit>()

	fun bind(item: HomeControlEVLineCarChargerItemViewModel) {
		super.bind(item)

		// Without this step a recycled view would keep taking charging and power events from its
		// old item and overwrite the new item's fields.
		disposeActions.forEach { it() }
		disposeActions.clear()

		item.iconResId?.let {
			itemView.findViewById<AppCompatImageView>(R.id.home_control_ev_line_car_charger_icon)
				.setImageResource(it)
		}

		itemView.apply {
			val titleTxt = this.context.getString(R.string.home_control_ev_line_car_charger_connector)
			// BASE stations add the connector position, so position 2 gives "<connector text>-2",
			// while other types show the bare connector text.
			val title = if (item.model?.type == EVChargingStationModelTypeEnumModel.BASE) {
				"${titleTxt}-${item.smartDevice.position}"
			} else {
				titleTxt
			}

			findViewById<TextView>(R.id.home_control_ev_line_car_charger_title).text = title
			// Placeholder until the first power reading arrives. The field is hidden below until
			// then.
			findViewById<TextView>(R.id.home_control_ev_line_car_charger_value_extra).text = "---"
		}

		// The subtitle starts from the device's stored IEC status and availability. Later
		// charging-state messages replace it.
		safeLet(item.smartDevice.iecStatus, item.smartDevice.available) { iecStatus, available ->
			updateIecStatusLayout(available, iecStatus)
		}

		// Each event is a JSON string. It is parsed with the custom IEC status adapter, and the
		// current IEC status plus availability drive the subtitle along with the charging state.
		val stateSubscription = item.chargingStateObservable?.subscribe { event ->
			val moshi = Moshi.Builder()
				.add(ParseEVChargingIECStatusEnumModelAdapter())
				.build()
			val jsonAdapter = moshi.adapter<CarChargingStationChargingStateMqttMessageModel>(Types.newParameterizedType(
				CarChargingStationChargingStateMqttMessageModel::class.java))
			val chargingModel = jsonAdapter.fromJson(event as String)!!
			safeLet(chargingModel.available, chargingModel.iecStatus?.current) { available, iecStatus ->
				updateIecStatusLayout(available, iecStatus, chargingModel.chargingState)
			}
		}
		disposeActions.add { stateSubscription?.dispose() }

		// Until the first power value or an error arrives, only the spinner shows. Both value
		// fields and the warning stay hidden.
		itemView.findViewById<ProgressBar>(R.id.home_control_ev_line_car_charger_loading).visibility = View.VISIBLE
		itemView.findViewById<ImageView>(R.id.home_control_ev_line_car_charger_warning).visibility = View.GONE

		itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value_extra).visibility = View.GONE
		itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value).visibility = View.GONE
		// If 15 seconds pass without a power value, the stream fails with a timeout. The error
		// branch then swaps the spinner for the warning icon.
		val powerSubscription = item.powerObservable
            ?.timeout(15, TimeUnit.SECONDS)
            ?.subscribe({ event ->
                itemView.findViewById<ProgressBar>(R.id.home_control_ev_line_car_charger_loading).visibility = View.GONE
                // The event is in watts. 11000.0 W becomes 11.0 for the range estimate, while the
                // main value is formatted from the raw watts.
                val value = (event as Double) / 1000

                itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value_extra).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value_extra).text =
                    DistanceUnitEnumModel.KILOMETER.calculateRangePerMinute(itemView.context, value)

                itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value).visibility =
                    View.VISIBLE
                itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value).text =
                    UnitTypeEnumModel.WATT.format(event)
            }, {
                // RxJava's timeout signals on a background scheduler by default, so these view
                // changes are posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    itemView.findViewById<ProgressBar>(R.id.home_control_ev_line_car_charger_loading).visibility =
                        View.GONE
                    itemView.findViewById<ImageView>(R.id.home_control_ev_line_car_charger_warning).visibility =
                        View.VISIBLE

                    itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value_extra).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_value).visibility =
                        View.GONE
                    itemView.findViewById<TextView>(R.id.home_control_ev_line_car_charger_subtitle).setText(R.string.ev_charging_station_iec_status_unavailable)
                }
            })
		disposeActions.add { powerSubscription?.dispose() }
	}

	/**
	 * When the device is unavailable, the unavailable text is shown no matter what the status is.
	 * Otherwise the text comes from the IEC status, refined by the charging state when one is
	 * given.
	 */
	private fun updateIecStatusLayout(available: Boolean,
	                                  iecStatus: EVChargingIECStatusEnumModel,
	                                  chargingState: CarChargingStationChargingStateEnumModel? = null) {
		itemView.apply {
			if (available) {
				findViewById<TextView>(R.id.home_control_ev_line_car_charger_subtitle).setText(iecStatus.getTitleResId(
					chargingState))
			} else {
				findViewById<TextView>(R.id.home_control_ev_line_car_charger_subtitle).setText(R.string.ev_charging_station_iec_status_unavailable)
			}
		}
	}
}
