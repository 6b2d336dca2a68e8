/*
 * Builds the item list for the battery channel selection screen from a list of channel
 * configurations. Assigning channels is what fills items: first a header, then one switch row per
 * channel. Each row's callback forwards that row's channel and the new switch state to the
 * listener. Continue and back observables go straight to BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.homecontrol.devices.installation.battery

import android.content.Context
import com.valretro.app.R
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.homecontrol.BatteryModel
import com.valretro.app.storage.ValretroPreferenceModel
import com.valretro.app.storage.getActiveServiceLocation
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class HomeControlAddBatteryChannelViewModel(val battery: BatteryModel,
                                            val listener: HomeControlBatterySelectChannelListener,
                                            val context: Context?,
                                            observeContinueChanges: Observable<Any>?,
                                            observeBackChanges: Observable<Any>?
) : BaseProgressViewModel(
        observeContinueChanges,
        observeBackChanges
) {

    /**
     * The setter only appends and never clears items, so each assignment adds another header and
     * another set of rows. Assigning null still adds the header, and then no rows.
     */
    var channels: List<ChannelConfigurationModel>? = null
        set(value) {
            field = value
            val activeServiceLocation = ValretroPreferenceModel.getActiveServiceLocation()
            // The header reads the channel title only when the active service location's device
            // type reports isProPlus() as true; a null device type or false gives the loads title.
            items.add(
                    GeneralBigHeaderItemViewModel(
                            titleResId = if (activeServiceLocation.deviceType?.isProPlus() == true) R.string.home_control_battery_channel_title else R.string.home_control_battery_loads_title
                    )
            )

            // Rows follow the list order of channels, each after the header.
            channels?.forEach { channel ->
                items.add(
                        HomeControlAddBatteryChannelSelectActionTypeItemViewModel(
                                title = channel.name,
                                subTitle = this.context?.getString(R.string.channel_configuration_subtitle, channel.formattedChannelNumber),
                                iconResId = R.drawable.ic_clamp,
                                checked = channel.isActive ?: false,
                                methodSelect = { selected ->
                                    listener.onSelectChannel(channel, selected)
                                }
                        )
                )
            }
        }

    /**
     * Holds the header and row view models in display order.
     */
    var items: ArrayList<GeneralItemViewModel> = arrayListOf()
}
