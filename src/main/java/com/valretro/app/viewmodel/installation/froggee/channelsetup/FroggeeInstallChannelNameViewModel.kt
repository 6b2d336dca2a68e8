/*
 * Tracks the channel name typed on a naming screen: every emission of the name stream is copied
 * into name, and a derived stream reports whether the text is non-empty.
 */
package com.valretro.app.viewmodel.installation.froggee.channelsetup

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class FroggeeInstallChannelNameViewModel(observeContinueChanges: Observable<Any>, observeBackChanges: Observable<Any>, observeNameChanges: Observable<CharSequence>) :
        BaseProgressViewModel(observeContinueChanges, observeBackChanges) {

    val titleResId: Int = R.string.froggee_install_name_title
    val bodyResId: Int = R.string.froggee_install_name_content
    val hintResId: Int = R.string.froggee_install_name_placeholder
    var name: String? = null
    var observeIsValidName: Observable<Boolean>

    init {
        // name stays null until the name stream first emits.
        observeNameChanges.subscribe{
            name = it.toString()
        }
        // The first emission is skipped and repeats are dropped, so the texts "", "a", "ab", ""
        // yield just true, then false.
        observeIsValidName = observeNameChanges.skip(1).map {
            it.isNotEmpty()
        }.distinctUntilChanged()
    }
}
