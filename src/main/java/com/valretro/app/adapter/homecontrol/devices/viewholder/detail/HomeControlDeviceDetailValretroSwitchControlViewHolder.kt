/*
 * Shows a plug switch's on/off state, sends user toggles as ON or OFF actions through
 * methodPlugSwitch, and mirrors state pushed from stateObservable. The first state comes from
 * switch.lastAction, and later updates arrive as strings converted to the enum.
 * updateSwitchControl sets the checked flag and the title together, and changes neither for a null
 * action.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlDeviceDetailValretroSwitchControlItemViewModel
import io.reactivex.disposables.Disposable

class HomeControlDeviceDetailValretroSwitchControlViewHolder(view: View) : GeneralItemViewHolder(view) {

    /**
     * Disposed on each bind so an earlier item's stream stops updating this view.
     */
    private var stateDisposable: Disposable? = null

    fun bind(item: HomeControlDeviceDetailValretroSwitchControlItemViewModel) {
        updateSwitchControl(item.switch.lastAction)
        itemView.findViewById<SwitchCompat>(R.id.card_detail_home_control_device_valretro_switch_control_switch).clicks().subscribe {
            // A SwitchCompat has already flipped when the click arrives, so isChecked is the new
            // state: tapping an off switch sends ON.
            item.methodPlugSwitch?.invoke(item.switch.id, if(itemView.findViewById<SwitchCompat>(R.id.card_detail_home_control_device_valretro_switch_control_switch).isChecked) PlugActionEnumModel.ON else PlugActionEnumModel.OFF)
        }
        stateDisposable?.dispose()
        // Non-String emissions are ignored, and valueOf throws IllegalArgumentException for a
        // string that doesn't match a constant name exactly, such as "on". A null stateObservable
        // leaves stateDisposable null.
        stateDisposable = item.stateObservable?.subscribe {
            if (it is String) updateSwitchControl(PlugActionEnumModel.valueOf(it))
        }
    }

    private fun updateSwitchControl(action: PlugActionEnumModel?) {
        // A null action or any action other than ON or OFF maps to null.
        val checked = when (action) {
            PlugActionEnumModel.ON -> true
            PlugActionEnumModel.OFF -> false
            else -> null
        }

        checked?.let {
            itemView.findViewById<SwitchCompat>(R.id.card_detail_home_control_device_valretro_switch_control_switch).isChecked = it
            // The title text follows the same value as the switch, so the two stay in step.
            val strId = if (it) R.string.home_control_valretro_switch_title_on else R.string.home_control_valretro_switch_title_off
            itemView.findViewById<TextView>(R.id.card_detail_home_control_device_valretro_switch_control_title).setText(strId)
        }
    }
}
