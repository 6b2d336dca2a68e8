/*
 * Backs the Modbus TCP timeout entry screen. It keeps the latest typed text in timeout and derives
 * a stream for enabling continue. Unlike the other progress view models here, it calls the
 * no-argument base constructor and supplies the back and continue streams as overriding nullable
 * properties. Its title, body, hint and error resources are fixed.
 */
package com.valretro.app.viewmodel.installation.init

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class InstallModbusTCPTimeoutViewModel(observeTimeoutChanges : Observable<CharSequence>,
                                  override val observeBackChanges: Observable<Any>?,
                                  override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel() {

    /**
     * -------------------------------------------------------------------------------------------------------------
     * observable emitters for user interaction bindings
     * -------------------------------------------------------------------------------------------------------------
     */

    var observeIsValidTimeout: Observable<Boolean>

    /**
     * skip(2) drops the first two text emissions, so validity is first reported on the third one.
     * For example, "", "1", "12", "" yields true and then false. Only emptiness is checked, and
     * the timeout is kept as raw text without numeric parsing.
     */
    init {
        //timeout emitter
        observeTimeoutChanges.subscribe { this.timeout = it.toString() }

        //emit enabled flag for continue
        observeIsValidTimeout = observeTimeoutChanges
                .skip(2)
                .map { it.length > 0 }
                .distinctUntilChanged()
    }

    /**
     * -------------------------------------------------------------------------------------------------------------
     * update
     * -------------------------------------------------------------------------------------------------------------
     */

    var timeout: String? = null

    /**
     * -------------------------------------------------------------------------------------------------------------
     * static texts constants for UIBindings
     * -------------------------------------------------------------------------------------------------------------
     */

    val titleResId = R.string.infinity_installation_modbus_timeout_title
    val bodyResId = R.string.infinity_installation_modbus_timeout_content
    val hintResId = R.string.infinity_installation_modbus_timeout_placeholder
    val errorResId = R.string.infinity_installation_modbus_timeout_error
}
