package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.model.install.InfinityHighLevelMeasurementConnectionStatus
import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

import io.reactivex.Observable

/**
 * item view model for showing the Channel Configuration
 */
class ChannelConfigurationInfinityItemViewModel(
        override val titleResId: Int? = null,
        override val title: String? = null,
        override val subTitleResId: Int? = null,
        override val subTitle: String? = null,
        override val iconResId: Int? = null,
        override val value: String? = "---",
        val valueObservable: Observable<Any>? = null,
        val valueUnit: UnitTypeEnumModel? = null,
        var connectionStatus: InfinityHighLevelMeasurementConnectionStatus? = null,
        val measurement: InfinityHighLevelMeasurementModel? = null,
        override var method: (() -> Unit)? = null
): GeneralDualItemViewModel()
