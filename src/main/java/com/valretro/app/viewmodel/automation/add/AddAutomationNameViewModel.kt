/*
 * Keeps the latest typed automation name and derives a validity stream that says whether it is
 * non-empty, beside fixed string resources for the screen's text. Both the name field and the
 * validity stream come from the same input observable.
 */
package com.valretro.app.viewmodel.automation.add

import com.valretro.app.R
import com.valretro.app.viewmodel.homecontrol.BaseProgressViewModel
import io.reactivex.Observable

class AddAutomationNameViewModel(
    observeNameChanges: Observable<CharSequence>,
    override val observeBackChanges: Observable<Any>?,
    override val observeContinueChanges: Observable<Any>?
) : BaseProgressViewModel() {
    var name: String? = null
    val titleResId = R.string.automation_name_title
    val bodyResId = R.string.automation_name_body
    val hintResId: Int = R.string.automation_name_placeholder
    val errorResId = R.string.automation_name_error

    var observeIsValidName: Observable<Boolean>

    init {
        observeNameChanges.subscribe {
            name = it.toString()
        }

        // The first two emissions are dropped, so no validity value comes out before the third.
        // After that, for example, "" gives false, "a" gives true, and "ab" emits nothing because
        // the value is unchanged.
        observeIsValidName = observeNameChanges.skip(2)
            .map { it.count() > 0 }
            .distinctUntilChanged()
    }
}
