/*
 * Turns each installation state pushed into observeStateChanges into a progress text state on
 * observeActivationValretro. Both are ReplaySubjects, so a subscriber that joins late still gets
 * every value emitted so far. The constructor seeds COLD_START, so the first progress value is
 * NONE.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import com.valretro.app.view.progress.GenericProgressTextState
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

class InstallWifiActivationViewModel(val context: Context? = null,
                              override var observeContinueChanges: Observable<Any>? = null,
                              override var observeBackChanges: Observable<Any>? = null) :
    BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    val observeActivationValretro: ReplaySubject<GenericProgressTextState> = ReplaySubject.create()
    val observeStateChanges: ReplaySubject<InstallWifiSwitcherState> = ReplaySubject.create()

    init {
        // The seed is emitted before the subscribe below, and ReplaySubject replays it to that
        // subscriber, so NONE reaches observeActivationValretro during construction.
        observeStateChanges.onNext(InstallWifiSwitcherState.COLD_START)
        observeStateChanges.subscribe {
            // CONNECTING and RECONNECTING fall to the empty branch and emit nothing, so the last
            // progress value stays in effect.
            when (it) {
                InstallWifiSwitcherState.COLD_START -> {
                    observeActivationValretro.onNext(GenericProgressTextState.NONE)
                }
                InstallWifiSwitcherState.ACTIVATING -> {
                    observeActivationValretro.onNext(GenericProgressTextState.LOADING)
                }
                InstallWifiSwitcherState.FINISH -> {
                    observeActivationValretro.onNext(GenericProgressTextState.FINISHED)
                }
                else -> {}
            }
        }
    }
}
