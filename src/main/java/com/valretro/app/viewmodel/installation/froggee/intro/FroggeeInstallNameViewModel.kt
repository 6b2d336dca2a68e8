/*
 * Tracks the name the user types and derives a validity stream from the same text changes. The
 * init block first subscribes to keep the latest text in name, then builds observeIsValidName,
 * which drops the first emission, maps the text to non-empty, and emits only when that result
 * changes.
 */
package com.valretro.app.viewmodel.installation.froggee.intro

import com.valretro.app.R
import com.valretro.app.model.DeviceTypeEnumModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel

import io.reactivex.Observable

class FroggeeInstallNameViewModel(
    observeContinueChanges: Observable<Any>,
    observeBackChanges: Observable<Any>,
    observeNameChanges: Observable<CharSequence>
) : BaseProgressViewModel(observeContinueChanges, observeBackChanges) {
    /**
     * Stays null until the name stream first emits; after that it holds the last text as a String,
     * which may be empty.
     */
    var name: String? = null

    /**
     * Public outputs.
     */
    val titleResId: Int = R.string.froggee_install_froggee_name_title
    val bodyResId: Int = R.string.froggee_install_froggee_name_body
    val imageResId: Int = DeviceTypeEnumModel.FROGGEE.imageWideResId
    val hintResId: Int = R.string.froggee_install_froggee_name_input_placeholder

    /**
     * From emissions "x", "", "a", "ab", skip(1) drops "x", map gives false, true, true, and
     * distinctUntilChanged leaves false, true.
     */
    var observeIsValidName: Observable<Boolean>

    /**
     * The name subscription starts at construction, so name is recorded even before any view
     * subscribes to observeIsValidName; each of the two paths subscribes to observeNameChanges
     * separately.
     */
    init {
        // Keep track of the entered name.
        observeNameChanges.subscribe { name = it.toString() }

        // Create the is valid name observable.
        observeIsValidName = observeNameChanges
            .skip(1)
            .map { it.isNotEmpty() }
            .distinctUntilChanged()
    }
}
