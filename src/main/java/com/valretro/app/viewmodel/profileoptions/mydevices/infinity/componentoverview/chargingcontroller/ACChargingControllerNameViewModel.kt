/*
 * Exposes text resources for a name-entry screen and tracks the typed name from a character
 * stream. It derives a validity stream for the error state. Continue and back streams go to the
 * base class.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.componentoverview.chargingcontroller

import androidx.annotation.StringRes

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class ACChargingControllerNameViewModel(
    observeNameChanges: Observable<CharSequence>,
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    // -------------------------------------------------------------------------------------------------
    //  Setup properties & functions
    // -------------------------------------------------------------------------------------------------

    @StringRes
    val titleResId = R.string.ac_charging_controller_setup_name_title

    @StringRes
    val bodyResId = R.string.ac_charging_controller_setup_name_body

    @StringRes
    val hintResId = R.string.ac_charging_controller_setup_name_placeholder

    @StringRes
    val errorResId = R.string.ac_charging_controller_setup_name_error

    var name: String? = null

    var observeIsValidName: Observable<Boolean>

    // -------------------------------------------------------------------------------------------------
    //  Init
    // -------------------------------------------------------------------------------------------------

    init {
        // Each emission overwrites name with its string form, so name always holds the latest
        // text.
        observeNameChanges.subscribe { name = it.toString() }
        // The first two emissions are skipped, so validity is reported only from the third on.
        // Empty text then maps to false, and repeated results are dropped.
        observeIsValidName = observeNameChanges.skip(2).map { it.isNotEmpty() }.distinctUntilChanged()
    }
}
