/*
 * Row model that carries a live value stream and the update channel it belongs to.
 */
package com.valretro.app.viewmodel.appliance.itemview

import com.valretro.app.model.UpdateChannelModel
import com.valretro.app.viewmodel.base.GeneralItemViewModel
import io.reactivex.Observable

/**
 * Both fields are optional, and they are stored as given for whoever binds the row.
 */
class ApplianceInsightLiveValueItemViewModel(val valueObservable: Observable<Any>? = null,
                                             val updateChannel: UpdateChannelModel? = null) : GeneralItemViewModel()
