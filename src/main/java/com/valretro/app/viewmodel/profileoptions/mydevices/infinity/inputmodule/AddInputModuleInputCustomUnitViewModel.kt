/*
 * Holds the latest custom-unit text in name and turns the same text stream into a Boolean validity
 * stream, while passing the back and continue streams to the base progress view model.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddInputModuleInputCustomUnitViewModel(observeNameChanges: Observable<CharSequence>,
                                             override val observeBackChanges: Observable<Any>?,
                                             override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel() {
    val titleResId = R.string.input_module_add_input_custom_unit_title
    val bodyResId = R.string.input_module_add_input_custom_unit_content
    val hintResId = R.string.input_module_add_input_custom_unit_placeholder
    val errorResId = R.string.input_module_add_input_custom_unit_error

    lateinit var observeIsValidName: Observable<Boolean>

    var name: String? = null

    init {
        observeNameChanges.subscribe { name = it.toString() }
        // The first two values are dropped, so "", "k", "", "kg" yields only false then true;
        // distinctUntilChanged keeps "kg" then "kgs" to one true.
        observeIsValidName = observeNameChanges.skip(2).map { it.isNotEmpty() }.distinctUntilChanged()
    }
}
