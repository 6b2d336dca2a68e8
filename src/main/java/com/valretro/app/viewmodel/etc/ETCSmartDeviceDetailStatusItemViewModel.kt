/*
 * Warning-style status row with resource-id texts, a mutable SmartDeviceStatusEnumModel state and
 * an optional Any-typed observable stream.
 */
package com.valretro.app.viewmodel.etc

import com.valretro.app.viewmodel.base.GeneralWarningItemViewModel
import io.reactivex.Observable

class ETCSmartDeviceDetailStatusItemViewModel(override val titleResId: Int?,
                                              override val subTitleResId: Int?,
                                              var state: SmartDeviceStatusEnumModel,
                                              val stateObservable: Observable<Any>?) : GeneralWarningItemViewModel()
