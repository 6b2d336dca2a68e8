/*
 * Shows a smart device's connection status in a warning card: it styles the card once from the
 * item's current state, then restyles and retitles it on each status message from the item's
 * observable. A null message puts the card into a fetching look. The subscription is kept as a
 * dispose closure so that the next bind of a recycled holder can cancel it before subscribing for
 * the new item.
 */
package com.valretro.app.adapter.etc.viewholder

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.cards.CardWarningItemViewHolder
import com.valretro.app.model.etc.SmartDeviceConnectionStatusModel
import com.valretro.app.model.etc.SmartDeviceConnectionStatusMqttMessage
import com.valretro.app.viewmodel.etc.ETCSmartDeviceDetailStatusItemViewModel
import com.valretro.app.viewmodel.etc.SmartDeviceStatusEnumModel

class ETCSmartDeviceDetailStatusItemViewHolder(view: View) : CardWarningItemViewHolder(view) {

    /**
     * Holds the cancel action for the current item's subscription, or null when there is none.
     */
    private var disposeStateSubscription: (() -> Unit)? = null

    fun bind(item: ETCSmartDeviceDetailStatusItemViewModel) {
        super.bind(item)
        // Cancelled before the new subscription, so updates meant for a previously bound item
        // cannot restyle this row.
        disposeStateSubscription?.invoke()
        disposeStateSubscription = null

        updateForState(item.state)
        val stateSubscription = item.stateObservable?.subscribe {
            // Each emitted value must be this message type or null; the cast throws for any other
            // type.
            var smartDeviceConnectionStatusMqttMessage = it as SmartDeviceConnectionStatusMqttMessage?
            if (smartDeviceConnectionStatusMqttMessage == null) {
                // EMPTY clears the message text, so the fetching texts are set after it and are
                // not wiped.
                updateForState(SmartDeviceStatusEnumModel.EMPTY)
                itemView.findViewById<TextView>(R.id.card_item_warning_title)
                    .setText(R.string.etc_smart_device_detail_status_section_fetching_title)
                itemView.findViewById<TextView>(R.id.card_item_warning_message)
                    .setText(R.string.etc_smart_device_detail_status_section_fetching_content)
            }

            // The mapping is INITIAL to WARNING, CONNECTED to DEFAULT, DISCONNECTED or UNREACHABLE
            // to ERROR; a null message or any other status leaves the styling unchanged.
            when (smartDeviceConnectionStatusMqttMessage?.connectionStatus) {
                SmartDeviceConnectionStatusModel.INITIAL -> updateForState(SmartDeviceStatusEnumModel.WARNING)
                SmartDeviceConnectionStatusModel.CONNECTED -> updateForState(SmartDeviceStatusEnumModel.DEFAULT)
                SmartDeviceConnectionStatusModel.DISCONNECTED, SmartDeviceConnectionStatusModel.UNREACHABLE -> {
                    updateForState(SmartDeviceStatusEnumModel.ERROR)
                }
                else -> {

                }
            }

            // Title and message are replaced only when the status provides them; otherwise the
            // previous texts stay.
            smartDeviceConnectionStatusMqttMessage?.connectionStatus?.displayTitle?.let { title ->
                itemView.findViewById<TextView>(R.id.card_item_warning_title).setText(title)
            }

            smartDeviceConnectionStatusMqttMessage?.connectionStatus?.displayContent?.let { message ->
                itemView.findViewById<TextView>(R.id.card_item_warning_message).setText(message)
            }
        }
        // Stays null when the item has no observable, so the next bind has nothing to dispose.
        disposeStateSubscription = stateSubscription?.let { subscription -> { subscription.dispose() } }
    }

    /**
     * Only icon visibility, icon image and title colour change between states; the message text is
     * touched only by EMPTY, and only ERROR uses the error colour.
     */
    private fun updateForState(state: SmartDeviceStatusEnumModel) {
        when (state) {
            SmartDeviceStatusEnumModel.EMPTY -> {
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.card_item_warning_title).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.darkGrey)
                )
                itemView.findViewById<TextView>(R.id.card_item_warning_message).text =
                    ""
            }

            SmartDeviceStatusEnumModel.ERROR -> {
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).setImageResource(R.drawable.ic_smart_device_connection_status_error)
                itemView.findViewById<TextView>(R.id.card_item_warning_title).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.errorColor)
                )
            }
            SmartDeviceStatusEnumModel.WARNING -> {
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).setImageResource(R.drawable.ic_smart_device_connection_status_warning)
                itemView.findViewById<TextView>(R.id.card_item_warning_title).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.darkGrey)
                )
            }
            SmartDeviceStatusEnumModel.DEFAULT -> {
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).visibility = View.VISIBLE
                itemView.findViewById<AppCompatImageView>(R.id.card_item_warning_icon).setImageResource(R.drawable.ic_smart_device_connection_status_default)
                itemView.findViewById<TextView>(R.id.card_item_warning_title).setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.darkGrey)
                )
            }
        }
    }
}
