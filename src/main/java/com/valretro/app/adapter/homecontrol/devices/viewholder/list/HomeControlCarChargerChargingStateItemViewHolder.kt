/*
 * Binds a car charger row. The row has a segmented control that picks normal, smart or paused
 * charging, a seek bar for the charge percentage limit with an ampere label, and a smart charging
 * panel showing the optimization strategy. bind fills these views from the item and wires the user
 * listeners, which send actions through the item. It then subscribes to the item's charging status
 * stream, whose JSON messages update the same views. The mode last shown is kept in
 * currentChargingMode, which both updateChargingMode and the segment listener read, so the warning
 * check compares against whatever the item, the stream or the user set last.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.list

import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.creageek.segmentedbutton.SegmentedButton
import com.jakewharton.rxbinding3.view.clicks
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.etc.CarChargingStationChargingStateMqttMessageModel
import com.valretro.app.model.etc.SmartDeviceActionModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.evcharging.EVChargingModeEnumModel
import com.valretro.app.model.evcharging.ParseEVChargingIECStatusEnumModelAdapter
import com.valretro.app.safeLet
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.canPerformAction
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.visibility
import com.valretro.app.viewmodel.homecontrol.devices.itemview.HomeControlCarChargerChargingStateItemViewModel
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HomeControlCarChargerChargingStateItemViewHolder(view: View) :
    GeneralItemViewHolder(view) {

    /**
     * Seek bar units per percent: progress is the percentage divided by step and the sent limit is
     * progress times step, so with 1 they are the same number.
     */
    val step = 1
    /**
     * Last mode passed to updateChargingMode, whether from the item, the status stream or a tap;
     * null until one of those sets it.
     */
    private var currentChargingMode: EVChargingModeEnumModel? = null

    fun bind(item: HomeControlCarChargerChargingStateItemViewModel) {
        super.bind(item)

        // The item's mode is applied only while the device is connected; otherwise the segments
        // keep their current check state.
        if (item.currentConnectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
            item.carCharger.chargingMode?.let {
                updateChargingMode(it)
            }
        }

        // A missing limit shows as 100 percent, e.g. null gives progress 100 / 1 = 100.
        itemView.findViewById<SeekBar>(R.id.charging_state_charge_now_seekbar).progress =
            item.currentPercentageLimit?.div(step) ?: (100 / step)

        updatePercentageLabel(
            item.currentPercentageLimit?.toDouble() ?: 100.0,
            item.maxCurrentFrom,
            item.maxCurrentTo
        )

        // Dragging only refreshes the label; the limit is sent once, when the touch is released.
        itemView.findViewById<SeekBar>(R.id.charging_state_charge_now_seekbar).setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekbar: SeekBar?, progress: Int, touch: Boolean) {
                    updatePercentageLabel(
                        (progress * step).toDouble(),
                        item.maxCurrentFrom,
                        item.maxCurrentTo
                    )
                }

                override fun onStartTrackingTouch(seekbar: SeekBar?) {}

                override fun onStopTrackingTouch(seekbar: SeekBar?) {
                    // Without permission nothing is sent; the listener is asked to rebuild and a
                    // read-only error is shown instead.
                    if (ValretroPreferenceModel.canPerformAction()) {
                        seekbar?.let {
                            item.actionPercentageLimit(it.progress * step)
                        }
                    } else {
                        item.listener.rebuild()
                        item.listener.showReadOnlyError()
                    }
                }
            }
        )
        item.loadManagement?.optimizationStrategy?.titleResId?.let {
            itemView.findViewById<TextView>(R.id.charging_state_smart_charging_optimization_strategy).setText(it)
        }
        // A tap on the smart charging panel opens the optimization strategy screen for this
        // charger, and does nothing when the charger has no id.
        itemView.findViewById<RelativeLayout>(R.id.charging_state_smart_charging_container)
            .let {
                it.clicks()
                    .subscribe {
                        item.carCharger.id?.let { id ->
                            item.coordinator.onGotoOptimizationStrategy(id)
                        }
                    }
            }
        // Segment visibility comes from the item's actions and is set before the check listener is
        // attached.
        setupSegmentedControl(item.actions)

        itemView.findViewById<SegmentedButton>(R.id.charging_state_segmented_control).checkedRadioButtonId
        // Each checked segment first updates the local views and then sends the matching action
        // through the item; without permission no action is sent and the read-only error is shown.
        itemView.findViewById<SegmentedButton>(R.id.charging_state_segmented_control).onSegmentChecked { radioButton ->
            if (ValretroPreferenceModel.canPerformAction()) {
                when (radioButton.id) {
                    R.id.charging_state_segmented_control_charge_now -> {
                        // The type change warning appears when leaving any state other than
                        // paused, including when no mode is known yet; moving from paused to
                        // normal or smart shows none.
                        if (currentChargingMode != EVChargingModeEnumModel.PAUSED) {
                            item.listener.showChangeChargingTypeWarning()
                        }
                        updateChargingMode(EVChargingModeEnumModel.NORMAL)
                        item.actionNormalCharging()
                    }

                    R.id.charging_state_segmented_control_smart_charging -> {
                        if (currentChargingMode != EVChargingModeEnumModel.PAUSED) {
                            item.listener.showChangeChargingTypeWarning()
                        }
                        updateChargingMode(EVChargingModeEnumModel.SMART)
                        item.actionSmartCharging()
                    }

                    R.id.charging_state_segmented_control_stop_charging -> {
                        // Pausing never shows the warning.
                        updateChargingMode(EVChargingModeEnumModel.PAUSED)
                        item.actionPauseCharging()
                    }
                }
            } else {
                item.listener.rebuild()
                item.listener.showReadOnlyError()
            }
        }


        // Subscribed last, so incoming status messages act on views already set up above.
        observeChargingStatus(item)
    }

    /**
     * All three segments are hidden first and then shown only for actions present by name, so a
     * null or empty list leaves every segment hidden.
     */
    private fun setupSegmentedControl(actions: List<SmartDeviceActionModel>?) {
        itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_charge_now)
            .visibility(false)
        itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_smart_charging)
            .visibility(false)
        itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_stop_charging)
            .visibility(false)

        if (actions?.firstOrNull { it.name == "normalChargingMode" } != null) {
            itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_charge_now)
                .visibility(true)
        }
        if (actions?.firstOrNull { it.name == "smartChargingMode" } != null) {
            // Smart charging also needs a device type on the active service location; without one
            // its segment stays hidden even when the action exists.
            if (ValretroPreferenceModel.getActiveServiceLocation().deviceType != null) {
                itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_smart_charging)
                    .visibility(true)
            }
        }
        if (actions?.firstOrNull { it.name == "pauseCharging" } != null) {
            itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_stop_charging)
                .visibility(true)
        }
    }

    /**
     * Checks the segment for the mode and shows the panel that goes with it: the seek bar for
     * normal, the strategy panel for smart, neither for paused.
     */
    private fun updateChargingMode(
        chargingMode: EVChargingModeEnumModel,
    ) {
        // The mode is recorded before the when, so any other enum value is stored but leaves the
        // views unchanged.
        currentChargingMode = chargingMode
        when (chargingMode) {
            EVChargingModeEnumModel.NORMAL -> {
                itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_charge_now).isChecked =
                    true
                itemView.findViewById<LinearLayout>(R.id.charging_state_charge_now_container)
                    .visibility(true)
                itemView.findViewById<RelativeLayout>(R.id.charging_state_smart_charging_container)
                    .visibility(false)
            }

            EVChargingModeEnumModel.PAUSED -> {
                itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_stop_charging).isChecked =
                    true
                itemView.findViewById<LinearLayout>(R.id.charging_state_charge_now_container)
                    .visibility(false)
                itemView.findViewById<RelativeLayout>(R.id.charging_state_smart_charging_container)
                    .visibility(false)
            }


            EVChargingModeEnumModel.SMART -> {
                itemView.findViewById<RadioButton>(R.id.charging_state_segmented_control_smart_charging).isChecked =
                    true
                itemView.findViewById<LinearLayout>(R.id.charging_state_charge_now_container)
                    .visibility(false)
                itemView.findViewById<RelativeLayout>(R.id.charging_state_smart_charging_container)
                    .visibility(true)
            }

            else -> {}
        }
    }

    /**
     * Builds the label as the current in amperes followed by the percentage in parentheses.
     */
    private fun updatePercentageLabel(percentage: Double, minCurrent: Double?, maxCurrent: Double?) {
        var label = ""

        // When either bound is null the ampere part is left out, and the label holds only the
        // percentage part with its leading space.
        safeLet(minCurrent, maxCurrent) { min, max ->
            val tempCurrent = min + (max - min) / 100 * percentage
            label = UnitTypeEnumModel.AMPERE.format(tempCurrent)
        }

        label += " (${UnitTypeEnumModel.PERCENT.format(percentage)})"

        itemView.findViewById<TextView>(R.id.charging_state_charge_now_percentage).text = label
    }

    private fun observeChargingStatus(
        item: HomeControlCarChargerChargingStateItemViewModel
    ) {
        // Each emitted value is cast to String and parsed as JSON by a Moshi adapter that includes
        // the IEC status adapter; the adapter is rebuilt for every message.
        item.chargingStatusObservable?.subscribe {
            (it as String).let { message ->
                val type = Types.newParameterizedType(
                    CarChargingStationChargingStateMqttMessageModel::class.java
                )
                val builder = Moshi.Builder()
                    .add(ParseEVChargingIECStatusEnumModelAdapter())
                val adapter: JsonAdapter<CarChargingStationChargingStateMqttMessageModel> =
                    builder.build().adapter(type)
                // Only fields present in a message are applied, so a message carrying just a
                // percentage limit leaves the mode and strategy as shown; as in bind, the mode is
                // applied only while connected.
                adapter.fromJson(message)?.let { chargingState ->
                    if (item.currentConnectionStatus == SmartDeviceConnectionStatusModel.CONNECTED) {
                        chargingState.chargingMode?.let {
                            updateChargingMode(it)
                        }
                    }
                    // Seek bar and label are both moved so they stay in step with the remote
                    // limit.
                    chargingState.percentageLimit?.let { percentageLimit ->
                        itemView.findViewById<SeekBar>(R.id.charging_state_charge_now_seekbar).progress =
                            percentageLimit / step
                        updatePercentageLabel(
                            percentageLimit.toDouble(),
                            item.maxCurrentFrom,
                            item.maxCurrentTo
                        )
                    }
                    chargingState.optimizationStrategy?.titleResId?.let {
                        itemView.findViewById<TextView>(R.id.charging_state_smart_charging_optimization_strategy).setText(it)
                    }
                }
            }
        }
    }
}
