/*
 * Holds one high-level measurement for a meter-reading row, together with an optional live value
 * stream and a replaceable button callback.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.itemview

import com.valretro.app.model.install.InfinityHighLevelMeasurementModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel

import io.reactivex.Observable

class MeterReadingLiveValueViewModel(
        val highLevelMeasurement: InfinityHighLevelMeasurementModel,
        val valueObservable: Observable<Any>? = null,
        var buttonMethod: (() -> Unit)? = null
): GeneralItemViewModel()
