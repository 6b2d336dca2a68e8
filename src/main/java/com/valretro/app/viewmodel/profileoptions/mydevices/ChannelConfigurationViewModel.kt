/*
 * Builds the row list for a channel configuration screen: a big header, a description paragraph,
 * then one two-line row per channel. All rows are created in the channels setter rather than the
 * constructor. Each channel row's click passes that channel and the constructor's deviceType to
 * the coordinator. When context is null, unnamed-channel titles and all subtitles come out null.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices

import android.content.Context
import com.valretro.app.R
import com.valretro.app.fragment.logged.profileoptions.devices.ChannelConfigurationNavigationCoordinator
import com.valretro.app.model.ChannelConfigurationModel
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralBigHeaderItemViewModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import com.valretro.app.viewmodel.base.GeneralParagraphItemViewModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class ChannelConfigurationViewModel(
        val coordinator: ChannelConfigurationNavigationCoordinator,
        val context: Context?,
        val deviceType: DeviceTypeEnumModel,
        override var observeContinueChanges: Observable<Any>? = null,
        override var observeBackChanges: Observable<Any>? = null
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    var items: ArrayList<GeneralItemViewModel> = ArrayList()

    var channels: List<ChannelConfigurationModel>? = null
        set(value) {
            // The setter appends to items without clearing it, so each new assignment adds another
            // header and paragraph after the earlier rows. Assigning null still adds the header
            // and paragraph but no channel rows.
            field = value

            items.add(GeneralBigHeaderItemViewModel(R.string.channel_configuration_title))
            items.add(GeneralParagraphItemViewModel(paragraphResId = R.string.channel_configuration_description))

            // A channel whose name is null or "" gets the unnamed-channel string as its title. Its
            // subtitle is the subtitle string with formattedChannelNumber filled in.
            value?.forEach { entry ->
                items.add(GeneralDualItemViewModel(
                        title = entry.name.takeIf { !it.isNullOrEmpty() }
                                ?: context?.getString(R.string.channel_configuration_unnamed_channel),
                        subTitle =  context?.getString(R.string.channel_configuration_subtitle, entry.formattedChannelNumber),
                        method = { coordinator.onGotoChannelConfigurationDetail(entry, deviceType) }
                ))
            }
        }
}
