/*
 * Holds no state or outputs of its own; it only forwards the continue and back streams to
 * BaseProgressViewModel.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallLinkWithMonitorViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges)
