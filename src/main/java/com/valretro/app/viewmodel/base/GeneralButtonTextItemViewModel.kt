/*
 * A row with a title, a message and a button. The title, the method and buttonEnabled can change
 * after construction, and only titleResId goes to the base constructor.
 */
package com.valretro.app.viewmodel.base

open class GeneralButtonTextItemViewModel(
        titleResId: Int? = null,
        override var title: String? = null,
        open val messageResId: Int? = null,
        open val message: String? = null,
        open val buttonResId: Int? = null,
        var buttonEnabled: Boolean = true,
        val tag: String? = null,
        override var method: (() -> Unit)? = null
) : GeneralItemViewModel(titleResId)
