/*
 * Shows one channel's configuration as an ordered list of item view models: a power section with
 * three readout rows, then a details section with one row per non-null channel field. Each details
 * row hands taps to a navigation call on the coordinator. A snapshot of the channel taken at
 * construction is compared with the live channel to enable the update button, so edits are
 * expected to change channel in place and then call rebuild. The two observables are passed
 * through to the base progress view model.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationDetailNavigationCoordinator
import com.valretro.app.model.CTTYpeEnumModel
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralFormClickableItemViewModel
import com.valretro.app.viewmodel.base.GeneralFormEditItemViewModel
import com.valretro.app.viewmodel.base.GeneralHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationActivePowerItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationPowerFactorItemViewModel
import com.valretro.app.viewmodel.profileoptions.mydevices.itemview.ChannelConfigurationReactivePowerItemViewModel

import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

class ChannelConfigurationDetailViewModel(val channel: ChannelConfigurationModel,
                                          val coordinator: ChannelConfigurationDetailNavigationCoordinator,
                                          val deviceType: DeviceTypeEnumModel,
                                          override var observeContinueChanges: Observable<Any>? = null,
                                          override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * The same ArrayList instance is cleared and refilled on each build, so anyone holding this
     * reference sees the new rows.
     */
    var items: ArrayList<GeneralItemViewModel> = ArrayList()
    /**
     * A ReplaySubject replays every past value to late subscribers; nothing in this class emits to
     * it.
     */
    val observeUpdate = ReplaySubject.create<Boolean>()
    /**
     * Taken before any edit, this snapshot is the baseline that enableUpdateButton compares
     * against.
     */
    val originalChannel = channel.copy()

    /**
     * Reads the live channel name, so a rename shows here without a rebuild.
     */
    val title: String?
        get() = channel.name

    /**
     * Runs after the property initializers above, so items already exists when build fills it.
     */
    init {
        build()
    }

    /**
     * Clearing first keeps repeated calls from duplicating rows. For example, a channel with only
     * name and nilm set gives seven rows: two headers, three power rows, the name row and the nilm
     * row.
     */
    fun build() {
        items.clear()
        items.add(GeneralHeaderItemViewModel(R.string.channel_configuration_detail_header_power))
        items.add(ChannelConfigurationActivePowerItemViewModel(channel = channel))
        items.add(ChannelConfigurationReactivePowerItemViewModel(channel = channel))
        items.add(ChannelConfigurationPowerFactorItemViewModel(channel = channel))

        items.add(GeneralHeaderItemViewModel(R.string.channel_configuration_detail_header_details))
        channel.name?.let { name ->
            items.add(GeneralFormEditItemViewModel(name = name,
                hintResId = R.string.channel_configuration_detail_name,
                formMethod = coordinator::onGotoChangeName))
        }

        // Phase, consumption and connection rows display the enum value's own titleResId as their
        // text.
        channel.phase?.let { phase ->
            items.add(GeneralFormClickableItemViewModel(nameResId = phase.titleResId,
                hintResId = R.string.channel_configuration_detail_phase,
                formMethod = coordinator::onGotoSelectPhase)
            )
        }
        channel.consumption?.let { consumption ->
            items.add(GeneralFormClickableItemViewModel(nameResId = consumption.titleResId,
                hintResId = R.string.channel_configuration_detail_consumption,
                formMethod = coordinator::onGotoSelectConsumption)
            )
        }
        channel.connection?.let { connection ->
            items.add(GeneralFormClickableItemViewModel(nameResId = connection.titleResId,
                hintResId = R.string.channel_configuration_detail_connection,
                formMethod = coordinator::onGotoSelectConnection)
            )
        }

        // The list of allowed channel types is computed on each tap from the deviceType fixed at
        // construction, not when the row is built.
        channel.cttype?.let { cttype ->
            items.add(GeneralFormClickableItemViewModel(nameResId = cttype.titleResId,
                hintResId = R.string.channel_configuration_detail_channeltype,
                formMethod = {
                    val cTypeValues = CTTYpeEnumModel.allValuesForDeviceType(deviceType)
                    coordinator.onGotoSelectChannelType(cTypeValues)
                })
            )
        }

        // A false flag still adds a row, shown unchecked; only a null value leaves the row out.
        channel.nilm?.let { nilm ->
            items.add(ChannelConfigurationItemViewModel(titleResId = R.string.channel_configuration_detail_nilm_title,
                subTitleResId = R.string.channel_configuration_detail_nilm_description,
                checked = nilm,
                methodSelect = coordinator::onGotoSelectNilm)
            )
        }
        channel.reversed?.let { reversed ->
            items.add(ChannelConfigurationItemViewModel(titleResId = R.string.channel_configuration_detail_reversed_title,
                    subTitleResId = R.string.channel_configuration_detail_reversed_description,
                    checked = reversed,
                    methodSelect = coordinator::onGotoSelectReversed)
            )
        }
        channel.balanced?.let { balanced ->
            items.add(ChannelConfigurationItemViewModel(titleResId = R.string.channel_configuration_detail_balanced_title,
                    subTitleResId = R.string.channel_configuration_detail_balanced_description,
                    checked = balanced,
                    methodSelect = coordinator::onGotoSelectBalanced)
            )
        }
    }

    /**
     * Uses the model's equals, so the button stays disabled until the live channel no longer
     * equals the construction-time snapshot.
     */
    val enableUpdateButton: Boolean
        get() = originalChannel != channel

    /**
     * Call this after changing channel fields so the rows reflect the new values.
     */
    fun rebuild() {
        items.clear()
        build()
    }
}
