/*
 * Supplies the texts and a validity stream for a screen where the user names an output module's
 * outputs. The title, body and error resource ids use the single variant only when there is
 * exactly one channel. The latest typed text is kept in name, and observeIsValidName turns later
 * text emissions into a non-empty flag.
 */
package com.valretro.app.viewmodel.profileoptions.mydevices.infinity.outputmodule

import androidx.annotation.StringRes
import com.valretro.app.R
import com.valretro.app.model.install.outputmodule.OutputModuleControlModel
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddOutputModuleOutputNameViewModel(
    val control: OutputModuleControlModel,
    observeNameChanges: Observable<CharSequence>,
    override val observeBackChanges: Observable<Any>,
    override val observeContinueChanges: Observable<Any>
) : BaseProgressViewModel() {

    /**
     * A null channel list makes the size check false, so the plural title is used.
     */
    @StringRes
    val titleResId = if (control.channels?.size == 1) R.string.output_module_add_output_name_single_title else R.string.output_module_add_output_name_plural_title

    @StringRes
    val bodyResId = if (control.channels?.size == 1) R.string.output_module_add_output_name_single_content else R.string.output_module_add_output_name_plural_content

    @StringRes
    val hintResId = R.string.output_module_add_output_name_placeholder

    @StringRes
    val errorResId = if (control.channels?.size == 1) R.string.output_module_add_output_name_single_error else R.string.output_module_add_output_name_plural_error

    var name: String? = null

    var observeIsValidName: Observable<Boolean>

    init {
        observeNameChanges.subscribe { name = it.toString() }
        // The first two emissions are dropped, so after "", "", "a" only true is emitted, and
        // repeated results are suppressed.
        observeIsValidName = observeNameChanges.skip(2).map { name -> name.isNotEmpty() }.distinctUntilChanged()
    }

}
