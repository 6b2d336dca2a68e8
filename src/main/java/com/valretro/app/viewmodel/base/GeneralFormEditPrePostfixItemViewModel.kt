/*
 * Form text field state like GeneralFormEditItemViewModel, with the same text, hint, error, input
 * and validation fields plus a prefix and postfix, each as text or resource id.
 */
package com.valretro.app.viewmodel.base

import android.text.InputType

/**
 * formMethod comes before textChangedWhenEmpty here, the reverse of GeneralFormEditItemViewModel,
 * so positional arguments do not line up between the two; named arguments avoid mixing them.
 */
open class GeneralFormEditPrePostfixItemViewModel(
    var name: String? = null,
    val nameResId: Int? = null,
    val formMethod: ((String) -> Unit)? = null,
    val textChangedWhenEmpty: Boolean = false,
    val textChangedMethod: ((String) -> Unit)? = null,
    val hint: String? = null,
    val hintResId: Int? = null,
    val error: String? = null,
    val errorResId: Int? = null,
    val tag: String? = null,
    val inputType: Int = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES,
    val digits: String? = null,
    var isValid: Boolean? = null,
    var isValidMethod: ((String) -> Boolean)? = null,
    val prefix: String? = null,
    val prefixResId: Int? = null,
    val postfix: String? = null,
    val postfixResId: Int? = null,
) : GeneralItemViewModel()
