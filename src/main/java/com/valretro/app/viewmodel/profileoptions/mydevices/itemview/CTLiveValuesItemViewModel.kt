package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.viewmodel.base.GeneralItemViewModel

import io.reactivex.Observable

/**
 * item view model for showing the Live Values in the My Devices section
 */
class CTLiveValuesItemViewModel(
        override val title: String? = null,
        val subTitleResId: Int? = null,
        override val iconResId: Int? = null,
        var underConstruction: Boolean? = null,
        val activePowerValueObservable: Observable<Any>? = null,
        val reactivePowerValueObservable: Observable<Any>? = null,
        val currentValueObservable: Observable<Any>? = null,
        val powerFactorValueObservable: Observable<Any>?,
        override var method: (() -> Unit)? = null
) : GeneralItemViewModel()
