/*
 * Binds one channel-configuration row in two stages: the icon, title and subtitle known from the
 * start are set first, then the row either shows a warning icon or streams live values from the
 * item's value observable. A CT source shows values only when connected and not under
 * construction, a MID source only when not under construction, and any other or missing source
 * always gets the warning. While values stream in, each Double recolours the status dot and may
 * swap the subtitle for a negative-power message. The only state kept between binds is the
 * subscription from the latest bind.
 */
package com.valretro.app.adapter.installation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.valretro.app.R
import com.valretro.app.adapter.base.viewholder.listitem.GeneralItemViewHolder
import com.valretro.app.model.SourceTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementConnectionStatus
import com.valretro.app.model.install.InfinityMeasurementTypeEnumModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationInfinityItemViewModel
import com.valretro.app.tintColor
import com.valretro.app.visibility
import com.trello.rxlifecycle2.kotlin.bindToLifecycle
import io.reactivex.disposables.Disposable

import timber.log.Timber

class ChannelConfigurationInfinityItemViewHolder(val view: View) :
    GeneralItemViewHolder(view) {

    /**
     * Holds the subscription from the most recent bind, so the next bind can end it before wiring
     * new values.
     */
    private var valueDisposable: Disposable? = null

    fun bind(item: ChannelConfigurationInfinityItemViewModel) {
        super.bind(item)

        // Turn recycling off on these list-items
        setIsRecyclable(false)
        // Ends the earlier bind's stream first, so its callbacks cannot overwrite the values set
        // below for the new item.
        valueDisposable?.dispose()

        // Config values that are actually known from the start
        item.iconResId?.let {
            itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_icon)
                .setImageResource(it)
        }
        item.titleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_title)
                .setText(it)
        }
        // When both titleResId and title are set, the literal title wins because it is applied
        // last.
        item.title?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_title).text = it
        }
        item.subTitle?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).text = it
        }

        // Set the description subtitle
        val subTitleResId =
            item.subTitleResId ?: item.connectionStatus?.displayName
        // Example: with subTitleResId null and connectionStatus CT_WARNING, the subtitle becomes
        // CT_WARNING's display name; if both are null, the text set from subTitle stays.
        subTitleResId?.let {
            itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).setText(it)
        }

        // Toggle the connection status dot
        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot).visibility(
            item.subTitle != null
                    || item.subTitleResId != null
                    || subTitleResId == InfinityHighLevelMeasurementConnectionStatus.CT_NOT_CONNECTED.displayName
                    || subTitleResId == InfinityHighLevelMeasurementConnectionStatus.CT_WARNING.displayName
        )
        // The dot starts red and is shown when an explicit subtitle exists or the status is
        // not-connected or warning; a live Double later recolours it orange or green and shows it.
        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot)
            .tintColor(R.color.loadConfigStatusRed)

        // Check if the value must be hidden and be replaced by the warning icon
        val measurement = item.measurement
        // Example: a CT channel with status CT_CONNECTED that is not under construction gives
        // false, so values stream; the same channel with any other status gives true.
        val must_be_hidden =
            when (measurement?.sourceType) {
                SourceTypeEnumModel.CT ->
                    item.connectionStatus != InfinityHighLevelMeasurementConnectionStatus.CT_CONNECTED ||
                            item.measurement.isUnderConstruction()
                SourceTypeEnumModel.MID ->
                    item.measurement.isUnderConstruction()
                else -> {
                    // A null measurement or any other source type lands here, so such rows always
                    // show the warning and never subscribe.
                    true
                }
            }

        // If we must display the warning image
        if (must_be_hidden) {
            // No subscription is made in this branch, so the value text is not refreshed.
            itemView.findViewById<ImageView>(R.id.infinity_channel_configuration_warning)
                .visibility = View.VISIBLE
        } else {
            itemView.findViewById<ImageView>(R.id.infinity_channel_configuration_warning)
                .visibility = View.GONE

            // Display dynamic values
            if (item.subTitle == null && item.subTitleResId == null) {
                itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text =
                    item.value
            } else {
                itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text =
                    " "
            }

            // Also ends when the row's view leaves the list: these rows are not recycled, so no
            // later bind would dispose it.
            valueDisposable = item.valueObservable?.bindToLifecycle(itemView)?.subscribe(
                {
                    // Non-Double emissions take the else branch, which restores the static value
                    // and hides the dot.
                    if (it is Double) {

                        /* START Negative Power value update*/
                        if ((item.measurement?.type == InfinityMeasurementTypeEnumModel.APPLIANCE ||
                                    item.measurement?.type == InfinityMeasurementTypeEnumModel.SUBCIRCUIT ||
                                    item.measurement?.type == InfinityMeasurementTypeEnumModel.PRODUCTION) &&
                            (it < -20.0)
                        ) {
                            // Example: a PRODUCTION channel reporting -25.0 gets the
                            // negative-power subtitle and an orange dot; exactly -20.0, or a type
                            // outside these three, takes the green path.
                            itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle)
                                .setText(R.string.infinity_channel_configuration_measurement_negative_power)
                            itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot)
                                .tintColor(R.color.loadConfigStatusOrange)
                        } else {
                            // Restoring the status name means that once a value rises back to
                            // -20.0 or above, an earlier negative-power message is cleared.
                            item.connectionStatus?.let { connectionStatus ->
                                itemView.findViewById<TextView>(R.id.general_dual_list_item_subtitle).setText(
                                    connectionStatus.displayName
                                )
                            }
                            itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot)
                                .tintColor(R.color.loadConfigStatusGreen)
                        }
                        /* END Negative Power value update*/

                        /* START Regular value update*/
                        itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text =
                            item.valueUnit?.format(
                                it
                            )
                        // The formatted value is written on both the orange and green paths, and a
                        // null valueUnit writes null, which empties the text.
                        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot)
                            .visibility(true)
                        /* END Regular value update*/
                    } else {
                        itemView.findViewById<TextView>(R.id.general_dual_list_item_value).text =
                            item.value

                        itemView.findViewById<AppCompatImageView>(R.id.general_dual_list_item_subtitle_dot)
                            .visibility(false)
                    }
                },
                {
                    // Errors are only logged; the stream ends and the row keeps whatever it last
                    // displayed.
                    Timber.e("MQTT value observable just threw an exception ${it.message}")
                }
            )
        }
    }
}
