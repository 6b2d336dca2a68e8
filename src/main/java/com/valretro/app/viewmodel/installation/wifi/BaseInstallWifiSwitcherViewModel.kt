/*
 * Drives a three-step Wi-Fi setup progress display from live network events. Two connectivity
 * streams push an InstallWifiSwitcherState into observeStateChanges, and one subscriber turns each
 * state into a NONE, LOADING or FINISHED value for each of the three step subjects. Joining the
 * serial-named Wi-Fi gives CONNECTING, any later Wi-Fi event gives RECONNECTING, and any
 * internet-available event gives ACTIVATING. All the subjects are ReplaySubjects, so a view that
 * subscribes late still gets every value sent so far.
 */
package com.valretro.app.viewmodel.installation.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import com.github.pwittchen.reactivenetwork.library.rx2.Connectivity
import com.github.pwittchen.reactivenetwork.library.rx2.ConnectivityPredicate
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.valretro.app.view.progress.GenericProgressTextState
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject

open class BaseInstallWifiSwitcherViewModel(
        val serial: String? = null,
        val context: Context? = null,
        observeContinueChanges: Observable<Any>? = null,
        observeBackChanges: Observable<Any>? = null) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    override var observeContinueChanges: Observable<Any>? = observeContinueChanges
    override var observeBackChanges: Observable<Any>? = observeBackChanges

    /**
     * Each step subject replays its whole history to every new subscriber, so the last value
     * received is the step's current display state.
     */
    val observeConnectValretro: ReplaySubject<GenericProgressTextState> = ReplaySubject.create()
    val observeReconnectPhone: ReplaySubject<GenericProgressTextState> = ReplaySubject.create()
    val observeActivationValretro: ReplaySubject<GenericProgressTextState> = ReplaySubject.create()
    /**
     * The subject is public, and states are applied in the order they arrive with no check of the
     * previous state, so ACTIVATING can follow straight after COLD_START.
     */
    val observeStateChanges: ReplaySubject<InstallWifiSwitcherState> = ReplaySubject.create()

    /**
     * The connectivity watches started below; the screen disposes them when its view goes.
     */
    val connectivityDisposables = CompositeDisposable()

    /**
     * These flags return true here; InstallResetWifiSwitcherViewModel overrides the activation one
     * to false.
     */
    open fun getWifiSwitcherConnectValretro() = true
    open fun getWifiSwitcherReconnectValretro() = true
    open fun getWifiSwitcherActivationValretro() = true

    init {
        // This is pushed before the subscriber below exists; the ReplaySubject keeps it and hands
        // it over on subscribe, so all three steps start at NONE.
        observeStateChanges.onNext(InstallWifiSwitcherState.COLD_START)

        // Each state sets all three steps at once: steps before the current one are FINISHED, the
        // current one is LOADING and later ones are NONE; for example, RECONNECTING gives
        // FINISHED, LOADING, NONE.
        observeStateChanges.subscribe {
            when (it) {
                InstallWifiSwitcherState.COLD_START -> {
                    observeConnectValretro.onNext(GenericProgressTextState.NONE)
                    observeReconnectPhone.onNext(GenericProgressTextState.NONE)
                    observeActivationValretro.onNext(GenericProgressTextState.NONE)
                }

                InstallWifiSwitcherState.CONNECTING -> {
                    observeConnectValretro.onNext(GenericProgressTextState.LOADING)
                    observeReconnectPhone.onNext(GenericProgressTextState.NONE)
                    observeActivationValretro.onNext(GenericProgressTextState.NONE)
                }

                InstallWifiSwitcherState.RECONNECTING -> {
                    observeConnectValretro.onNext(GenericProgressTextState.FINISHED)
                    observeReconnectPhone.onNext(GenericProgressTextState.LOADING)
                    observeActivationValretro.onNext(GenericProgressTextState.NONE)
                }

                InstallWifiSwitcherState.ACTIVATING -> {
                    observeConnectValretro.onNext(GenericProgressTextState.FINISHED)
                    observeReconnectPhone.onNext(GenericProgressTextState.FINISHED)
                    observeActivationValretro.onNext(GenericProgressTextState.LOADING)
                }

                InstallWifiSwitcherState.FINISH -> {
                    observeConnectValretro.onNext(GenericProgressTextState.FINISHED)
                    observeReconnectPhone.onNext(GenericProgressTextState.FINISHED)
                    observeActivationValretro.onNext(GenericProgressTextState.FINISHED)
                }

            }
        }

        // Only Wi-Fi events pass the filter. Results are observed on the main thread, so the state
        // subjects are fed there. Reconnecting only follows a stay on the Valretro's network.
        var onValretroNetwork = false
        connectivityDisposables.add(ReactiveNetwork.observeNetworkConnectivity(context?.applicationContext)
                .subscribeOn(Schedulers.io())
                .filter(ConnectivityPredicate.hasType(ConnectivityManager.TYPE_WIFI))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { connectivity: Connectivity ->
                    if (connectivity.state == NetworkInfo.State.CONNECTED && connectivity.extraInfo == "\"valretro" + serial + "\"") {
                        // The flag is a local captured by the lambda and is never reset. After one
                        // join, every later Wi-Fi event that is not a join to that network, such
                        // as a disconnect or joining another network, emits RECONNECTING again,
                        // and rejoining emits CONNECTING again.
                        onValretroNetwork = true
                        observeStateChanges.onNext(InstallWifiSwitcherState.CONNECTING)
                    }
                    else if (onValretroNetwork) {
                        observeStateChanges.onNext(InstallWifiSwitcherState.RECONNECTING)
                    }
                })

        // Neither network type nor current state is checked here: each true result moves to
        // ACTIVATING, and false results are ignored.
        connectivityDisposables.add(ReactiveNetwork.observeInternetConnectivity()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isConnectedToInternet: Boolean ->
                    if (isConnectedToInternet) {
                        observeStateChanges.onNext(InstallWifiSwitcherState.ACTIVATING)
                    }
                })
    }
}
