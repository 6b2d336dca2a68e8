/*
 * Shows a card saying smart charging is off, visible only while the charger's charging mode is not
 * SMART. bind sets visibility from the item's mode, then follows the item's charging state stream.
 * It parses each JSON string with Moshi and updates visibility from the message's mode. The one
 * held subscription is disposed on each bind, so an earlier item cannot toggle this reused view.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardValueItemViewHolder
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.evcharging.EVChargingModeEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerSmartChargingDisabledItemViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import io.reactivex.disposables.Disposable

class HomeControlCarChargerSmartChargingDisabledItemViewHolder(view: View) : CardValueItemViewHolder(view) {

    private var chargingStateDisposable: Disposable? = null

    /**
     * Binding the view
     */
    fun bind(item: HomeControlCarChargerSmartChargingDisabledItemViewModel) {
        super.bind(item)
        toggleCell(item.chargingMode != EVChargingModeEnumModel.SMART)

        // Disposing before resubscribing leaves at most one live subscription per view holder.
        chargingStateDisposable?.dispose()
        chargingStateDisposable = item.chargingStateObservable?.subscribe {
            val type = Types.newParameterizedType(CarChargingStationChargingStateMqttMessageModel::class.java)
            val adapter: JsonAdapter<CarChargingStationChargingStateMqttMessageModel> = Moshi.Builder()
                .add(ParseEVChargingIECStatusEnumModelAdapter())
                .build()
                .adapter(type)
            val message = adapter.fromJson(it as String)
            toggleCell(message!!.chargingMode != EVChargingModeEnumModel.SMART)
        }
    }

    /**
     * Show/Hide the card
     */
    private fun toggleCell(isVisible: Boolean) {
        val params = itemView.findViewById<RelativeLayout>(R.id.card_value_item_root).layoutParams
        // Height 0 collapses the card while keeping it in the layout; reassigning the params on
        // the next line applies it.
        params.height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        itemView.findViewById<RelativeLayout>(R.id.card_value_item_root).layoutParams = params
    }
}
