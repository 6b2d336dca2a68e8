/*
 * Open base for the real-time channel rows, whose subclasses override its properties with getters
 * instead of passing constructor values.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.model.UnitTypeEnumModel
import com.valretro.app.viewmodel.base.GeneralDualItemViewModel

import io.reactivex.Observable

/**
 * Every constructor argument can also be overridden, and the superclass always receives fixed
 * arguments, including false and "---", whatever those values are.
 */
open class ChannelConfigurationRealTimeItemViewModel(
        override val titleResId: Int? = null,
        override val title: String? = null,
        override val subTitle: String? = null,
        override val subTitleResId: Int? = null,
        override val value: String? = null,
        open val valueObservable: Observable<Any>? = null,
        open val valueUnit: UnitTypeEnumModel? = null
): GeneralDualItemViewModel(null, null, null, null, null, null, false, null, "---")
