/*
 * Stores each input name the text stream emits and derives from that stream whether the name is
 * non-empty, next to the nullable back and continue streams overridden from the base view model.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.inputmodule

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddInputModuleInputNameViewModel(observeNameChanges: Observable<CharSequence>,
                                       override val observeBackChanges: Observable<Any>?,
                                       override val observeContinueChanges: Observable<Any>?) : BaseProgressViewModel() {
    val titleResId = R.string.input_module_add_input_name_title
    val bodyResId = R.string.input_module_add_input_name_content
    val hintResId = R.string.input_module_add_input_name_placeholder
    val errorResId = R.string.input_module_add_input_name_error

    var name: String? = null

    lateinit var observeIsValidName: Observable<Boolean>

    init {
        // This subscription starts at construction, so name follows the text from then on, whether
        // or not anyone watches the validity stream.
        observeNameChanges.subscribe { name = it.toString() }
        // Validity starts with the third value; repeated results are collapsed into one.
        observeIsValidName = observeNameChanges.skip(2).map { it.isNotEmpty() }.distinctUntilChanged()
    }
}
