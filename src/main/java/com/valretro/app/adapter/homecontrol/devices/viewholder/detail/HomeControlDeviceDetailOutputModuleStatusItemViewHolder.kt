/*
 * Shows an output module's active configuration on a dropdown button and follows a value stream.
 * Stream values that match a configuration update the label and stateValue, and a tap passes
 * stateValue to the dropdown callback.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailOutputModuleStatusItemViewModel

class HomeControlDeviceDetailOutputModuleStatusItemViewHolder(val view: View) : GeneralItemViewHolder(view) {

    private var unsubscribe: (() -> Unit)? = null

    fun bind(item: HomeControlDeviceDetailOutputModuleStatusItemViewModel) {
        // This placeholder stays when the list is null or no configuration is flagged current.
        view.findViewById<AppCompatButton>(R.id.card_detail_home_control_device_output_module_dropdown).text = "---"
        item.configurations?.firstOrNull { it.current == true }?.let {
            view.findViewById<AppCompatButton>(R.id.card_detail_home_control_device_output_module_dropdown).text = it.name
        }

        // Disposes the stream subscription from the previous bind, so a recycled holder stops
        // updating this button from the old item.
        unsubscribe?.invoke()
        val disposable = item.valueObservable.subscribe {
            // An emitted value counts only if it equals a configuration id and is a String.
            // Anything else leaves the label and stateValue unchanged.
            item.configurations?.firstOrNull { config -> config.id == it }?.let { changedValue ->
                (it as? String)?.also { payloadValue ->
                    item.stateValue = payloadValue
                    itemView.findViewById<AppCompatButton>(R.id.card_detail_home_control_device_output_module_dropdown).text =
                        changedValue.name
                }
            }
        }
        unsubscribe = { disposable.dispose() }

        view.findViewById<AppCompatButton>(R.id.card_detail_home_control_device_output_module_dropdown).setOnClickListener {
            item.dropdownMethod?.invoke(item.stateValue)
        }
    }
}
