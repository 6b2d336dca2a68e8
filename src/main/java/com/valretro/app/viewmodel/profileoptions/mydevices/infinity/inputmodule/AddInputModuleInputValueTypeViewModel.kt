/*
 * Only forwards the nullable back and continue streams to the base progress view model; it keeps
 * no state.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddInputModuleInputValueTypeViewModel(override val observeBackChanges: Observable<Any>?,
                                            override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel()
