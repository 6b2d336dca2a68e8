/*
 * Shows a warning card for a smart device's switch, with a message picked from the switch status
 * and its last action. bind draws the card once from the device's current values. It then
 * subscribes to the item's status and last-action streams, which parse each string into its enum
 * and redraw through updateStatusCell. A generation counter lets only the latest bind's
 * subscriptions redraw, and toggleCell shows or collapses the card by its height.
 */
package com.valretro.app.adapter.homecontrol.devices.viewholder.detail

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.homecontrol.PlugActionEnumModel
import com.valretro.app.model.homecontrol.PlugStatusEnumModel
import com.valretro.app.viewmodel.etc.detail.ETCSmartDeviceWithSwitchStatusItemViewModel

class ETCSmartDeviceWithSwitchStatusItemViewHolder(view: View) : GeneralItemViewHolder(view) {

    // Incremented on each bind so that subscriptions from an earlier bind stop updating the card
    private var bindGeneration = 0

    /**
     * Binding the view
     */
    fun bind(item: ETCSmartDeviceWithSwitchStatusItemViewModel) {
        // Both values are vars captured by the two subscriptions, so a status update redraws with
        // the latest last action, and the reverse.
        var smartSwitchStatus = item.smartDevice.smartSwitch?.status?.value
        var smartSwitchLastAction = item.smartDevice.smartSwitch?.lastAction?.value
        // Each subscription keeps this number: after a second bind sets the counter to 2, events
        // from the first bind still carry 1 and are ignored.
        val generation = ++bindGeneration

        updateStatusCell(smartSwitchStatus, smartSwitchLastAction)

        itemView.findViewById<TextView>(R.id.card_smart_device_with_switch_title).setText(R.string.home_control_valretro_switch_warning_title)

        item.statusObservable?.subscribe {
            if (it is String && generation == bindGeneration) {
                smartSwitchStatus = PlugStatusEnumModel.valueOf(it)
                updateStatusCell(smartSwitchStatus, smartSwitchLastAction)
            }
        }

        item.lastActionObservable?.subscribe {
            if (it is String && generation == bindGeneration) {
                smartSwitchLastAction = PlugActionEnumModel.valueOf(it)
                updateStatusCell(smartSwitchStatus, smartSwitchLastAction)
            }
        }
    }

    /**
     * Update the status cell according to the [smartSwitchStatus] and [smartSwitchLastAction]
     */
    private fun updateStatusCell(smartSwitchStatus: PlugStatusEnumModel?, smartSwitchLastAction: PlugActionEnumModel?) {
        // CONNECTED with no last action or a smart one collapses the card and yields null.
        // CONNECTED with any other action yields the firmware message. Other statuses yield their
        // own message id, and a null status yields null.
        val message = when (smartSwitchStatus) {
            PlugStatusEnumModel.CONNECTED ->
                if (smartSwitchLastAction == null || smartSwitchLastAction.isSmartAction()) {
                    // No last action or a smart action, not awaiting for firmware, hide cell
                    toggleCell(false)
                    null
                } else {
                    // Non smart action, awaiting for firmware
                    R.string.etc_smart_device_with_switch_awaiting_firmware
                }
            else -> smartSwitchStatus?.messageResId
        }

        // A null message leaves the text and the card height as they were.
        if (message != null) {
            toggleCell(true)
            itemView.findViewById<TextView>(R.id.card_smart_device_with_switch_message).setText(message)
        }
    }

    /**
     * Show/Hide the card
     */
    private fun toggleCell(isVisible: Boolean) {
        val params = itemView.findViewById<LinearLayout>(R.id.card_smart_device_with_switch_root).layoutParams
        // Height 0 keeps the view in the layout but collapses it; assigning the params back on the
        // next line applies the change.
        params.height = if (isVisible) ViewGroup.LayoutParams.WRAP_CONTENT else 0
        itemView.findViewById<LinearLayout>(R.id.card_smart_device_with_switch_root).layoutParams = params
    }
}
